/*
 * Loads, saves and deletes the user's addresses through AddressManageRepository. The list is
 * relayed with postData and its errors go to failed with tag 1. Saves and deletes report success
 * through successed with tags 1 and 2 and a fixed message, and their errors appear only as toasts.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.AddressManageRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class AddressManageViewModel(application: Application) :
    BaseNewViewModel<AddressManageRepository>(application) {


    fun getMyAddressList() {
        mRepository.getMyAddressList(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * All eight values, id and is_default included, are forwarded as strings in this order;
     * nothing is checked here.
     */
    fun saveAddress(
        province: String,
        city: String,
        district: String,
        address: String,
        contact: String,
        mobile: String,
        id: String,
        is_default: String
    ) {
        mRepository.saveAddress(
            province, city, district, address, contact, mobile, id,
            is_default,
            object : CallBack {
                override fun onError(errorCode: Int, error: String) {
                    toast(error)
                }

                override fun onNext(result: BaseResult) {
                    // Success is reported with tag 1 and a fixed "modified successfully" message;
                    // the server result is not forwarded.
                    successed(1, "修改成功")
                }
            })
    }

    fun deleteAddress(id: String) {
        mRepository.deleteAddress(id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                // Tag 2 keeps deletion apart from saving, which uses tag 1.
                successed(2, "删除成功")
            }
        })
    }
}
