/*
 * Wraps the address endpoints through the inherited fetchDataWidthImage. Each call resets the
 * shared maps and sets its fields, and the reply is parsed as Boolean for the two POST writes or
 * as AddressManageListBean for the list.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.AddressManageListBean
import com.meldara.lib_net.interface_.CallBack

class AddressManageRepository : BaseNewRepository() {
    fun deleteAddress(id: String, callBack: CallBack) {
        maps.clear()
        maps["id"] = id
        fetchDataWidthImage("user/delete_address", Boolean::class.java, callBack, RequestType.POST, true)
    }

    fun getMyAddressList(callBack: CallBack) {
        maps.clear()
        fetchDataWidthImage("user/address_list", AddressManageListBean::class.java, callBack, RequestType.GET)
    }
    /**
     * All eight fields are always put, so empty strings are sent rather than left out, including
     * id and is_default.
     */
    fun saveAddress(province:String,city:String,district:String,address:String,contact:String,mobile:String,
        id:String,is_default:String,callBack: CallBack) {
        maps.clear()
        maps["province"] = province
        maps["city"] = city
        maps["district"] = district
        maps["address"] = address
        maps["contact"] = contact
        maps["mobile"] = mobile
        maps["id"] = id
        maps["is_default"] = is_default
        fetchDataWidthImage("user/save_address", Boolean::class.java, callBack, RequestType.POST, true)
    }
}
