/*
 * Posts a new supply or demand entry and fetches its payment details, each method resetting the
 * inherited maps field before its request. The publish call goes through fetchDataWidthImage
 * rather than fetchData and always asks for a progress indicator.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyPayDetailBean
import com.meldara.lib_net.interface_.CallBack

class PublishDemandRepository : BaseNewRepository() {

    fun publishDemand(
        title: String,
        img_str: String,
        memo: String,
        type: Int,
        video: String,
        supp_id: Int,
        callBack: CallBack
    ) {
        // All six fields are put exactly as the caller gives them, and type and supp_id stay Ints.
        maps.clear()
        maps.put("title", title)
        maps.put("img_str", img_str)
        maps.put("memo", memo)
        maps.put("type", type)
        maps.put("video", video)
        maps.put("supp_id", supp_id)
        fetchDataWidthImage(
            url = "supply/add_supply",
            clazz = CommonOrderBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun supplyPayDetail(isShowProgress: Boolean, callBack: CallBack) {
        // The map is cleared with no keys added, so this GET carries none of the fields left by an
        // earlier publishDemand on this instance.
        maps.clear()
        fetchData(
            url = "supply/supply_pay_detail",
            clazz = SupplyPayDetailBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET,
            isShowProgress = isShowProgress
        )
    }
}
