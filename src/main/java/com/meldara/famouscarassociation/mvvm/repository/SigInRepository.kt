/*
 * Posts the check-in action and reads the check-in state. The action uses POST with a progress
 * indicator, and the state uses a plain GET read as SignBean.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.SignBean
import com.meldara.lib_net.interface_.CallBack

class SigInRepository : BaseNewRepository() {

    /**
     * Neither method here clears or fills maps before calling fetchData, unlike the other
     * repositories shown.
     */
    fun doReception(callBack: CallBack) {
        fetchData(
            url = "user/doReception",
            clazz = String::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun getReception(callBack: CallBack) {
        fetchData(
            url = "reception",
            clazz = SignBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }
}
