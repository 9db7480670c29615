/*
 * Sets the pay password by posting both password entries to user/set_pay_password with a progress
 * indicator, reading the reply as a String.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.lib_net.interface_.CallBack

class ResetPayPwdRepository : BaseNewRepository() {

    fun setPayPassword(payType: Int, pwdOne: String, pwdTwo: String, callBack: CallBack) {
        maps.clear()

        // Both entries are sent as typed, and no comparison between them is done here.
        maps.put("new_password", pwdOne)

        maps.put("new_password_two", pwdTwo)
        fetchData(
            url = "user/set_pay_password",
            clazz = String::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }
}
