/*
 * Handles the sponsor feature. One POST creates a support order from an amount and a memo, one GET
 * reads the support rules, and one paged GET reads the log of how support was used. Each method
 * clears the inherited maps field before putting its own keys.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.SponsorUsBean
import com.meldara.famouscarassociation.mvvm.bean.UsageListBean
import com.meldara.lib_net.interface_.CallBack

class SponsorUsRepository : BaseNewRepository() {

    fun createSupportOrder(money: String, memo: String, callBack: CallBack) {
        maps.clear()
        // money stays the caller's String and is sent unchanged. The reply class is
        // CommonOrderBean, the same one publishDemand uses.
        maps.put("money", money)
        maps.put("memo", memo)
        fetchData(
            url = "order/create_support_order",
            clazz = CommonOrderBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun getData(callBack: CallBack) {
        maps.clear()
        fetchData(
            url = "platform/support_rule",
            clazz = SponsorUsBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }

    fun getListData(pageIndex: Int, callBack: CallBack) {
        maps.clear()

        // Page size is fixed at 20, so only the page number varies between calls.
        maps.put("page", pageIndex)
        maps.put("size", 20)
        fetchData(
            url = "platform/support_use_log",
            clazz = UsageListBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }
}
