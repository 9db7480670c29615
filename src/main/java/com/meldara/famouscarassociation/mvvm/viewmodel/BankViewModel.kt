/*
 * Handles bank cards and withdrawals through BankRepository. The read calls (the user's cards, the
 * bank list, withdrawal history and withdrawal rules) pass their result to postData and report
 * errors through failed with tag 1. The write calls (adding or deleting a card and applying for a
 * withdrawal) report success through successed with a fixed message and show errors only as a
 * toast. Adding a card and applying for a withdrawal both use success tag 1, so the tag alone does
 * not tell them apart, while deletion uses 2.
 */
package com.meldara.famouscarassociation.mvvm.viewmodel

import android.app.Application

import com.meldara.famouscarassociation.base.BaseNewViewModel
import com.meldara.famouscarassociation.mvvm.repository.BankRepository
import com.meldara.lib_net.BaseResult
import com.meldara.lib_net.interface_.CallBack

import unnamed.toast

class BankViewModel(application: Application) :
    BaseNewViewModel<BankRepository>(application) {

    fun getMyBankList() {
        mRepository.getMyBankList(object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }


    /**
     * The five fields are forwarded in this order with no validation in this class.
     */
    fun addUserBank(
        bank_id: String,
        card: String,
        deposit: String,
        real_name: String,
        phone: String
    ) {
        mRepository.addUserBank(bank_id, card, deposit, real_name, phone,
            object : CallBack {
                override fun onError(errorCode: Int, error: String) {
                    toast(error)
                }

                override fun onNext(result: BaseResult) {
                    // Only a fixed "added successfully" message is reported; the server result is
                    // discarded.
                    successed(1, "添加成功")
                }
            })
    }


    fun getBankList(pageIndex: Int) {
        mRepository.getBankList(pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }


    fun deleteUserBank(bank_id: String) {
        mRepository.deleteUserBank(bank_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                // Tag 2 keeps deletion apart from the tag-1 successes of adding a card and
                // withdrawing.
                successed(2, "删除成功")
            }
        })
    }


    /**
     * Paged withdrawal history; pageIndex is forwarded unchanged.
     */
    fun widthdrawRecord(pageIndex: Int) {
        mRepository.widthdrawRecord(pageIndex, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }

    /**
     * money and pay_pass are forwarded as plain strings, with no checks in this class.
     */
    fun withdrawAdd(
        money: String,
        pay_pass: String,
        bank_id: String
    ) {
        mRepository.withdrawAdd(money, pay_pass, bank_id, object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                toast(error)
            }

            override fun onNext(result: BaseResult) {
                // Uses success tag 1, the same as addUserBank, with a fixed "application
                // submitted" message.
                successed(1, "申请成功")
            }
        })
    }

    /**
     * Defaults to true and is the only call in this class that passes a progress flag to the
     * repository, so callers can pass false for this one request.
     */
    fun withdrawRule(isShowProgress: Boolean = true) {
        mRepository.withdrawRule(isShowProgress,object : CallBack {
            override fun onError(errorCode: Int, error: String) {
                failed(1, error)
            }

            override fun onNext(result: BaseResult) {
                postData(result)
            }
        })
    }
}
