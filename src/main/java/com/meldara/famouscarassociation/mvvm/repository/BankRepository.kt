/*
 * Groups the bank-card and withdrawal requests. Every method clears the shared maps before filling
 * it, so parameters never carry over between calls. Writes are POSTs that pass true to fetchData
 * and expect a Boolean reply, and reads are GETs parsed into their list or rule beans. The paged
 * lists use a size of 20.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.BankListBean
import com.meldara.famouscarassociation.mvvm.bean.MyBankListBean
import com.meldara.famouscarassociation.mvvm.bean.WithdrawRuleBean
import com.meldara.famouscarassociation.mvvm.bean.WithdrawalRecordBean
import com.meldara.lib_net.interface_.CallBack

class BankRepository : BaseNewRepository() {
    /**
     * All five card fields are put as strings exactly as received, without any checks here.
     */
    fun addUserBank(
        bank_id: String,
        card: String,
        deposit: String,
        real_name: String,
        phone: String,
        callBack: CallBack
    ) {
        maps.clear()
        maps["bank_id"] = bank_id
        maps["card"] = card
        maps["deposit"] = deposit
        maps["real_name"] = real_name
        maps["phone"] = phone
        fetchData("user/add_user_bank", Boolean::class.java, callBack, RequestType.POST, true)
    }

    fun deleteUserBank(bank_id: String, callBack: CallBack) {
        maps.clear()
        maps["bank_id"] = bank_id
        fetchData("user/delete_user_bank", Boolean::class.java, callBack, RequestType.POST, true)
    }

    /**
     * The system bank catalogue is paged: pageIndex 2 with size 20 asks for the second block of 20
     * entries.
     */
    fun getBankList(pageIndex: Int, callBack: CallBack) {
        maps.clear()
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("platform/sys_bank_list", BankListBean::class.java, callBack, RequestType.GET)
    }

    fun getMyBankList(callBack: CallBack) {
        maps.clear()
        fetchData("user/bank_list", MyBankListBean::class.java, callBack, RequestType.GET)
    }

    fun widthdrawRecord(pageIndex: Int, callBack: CallBack) {
        maps.clear()
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData("user/withdraw_record", WithdrawalRecordBean::class.java, callBack, RequestType.GET)
    }

    /**
     * client_id is always the constant 1, whatever the caller passes. money, pay_pass and bank_id
     * go into the POST body unchanged.
     */
    fun withdrawAdd(money: String, pay_pass: String, bank_id: String, callBack: CallBack) {
        maps.clear()
        maps["client_id"] = 1
        maps["money"] = money
        maps["pay_pass"] = pay_pass
        maps["bank_id"] = bank_id
        fetchData("user/withdraw_add", Boolean::class.java, callBack, RequestType.POST, true)
    }

    /**
     * isShowProgress is forwarded as fetchData's fifth argument, so the caller decides the value
     * that the other requests here fix.
     */
    fun withdrawRule(isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()
        fetchData("user/withdraw_rule", WithdrawRuleBean::class.java, callBack, RequestType.GET, isShowProgress)
    }
}
