/*
 * Requests share content from user/share_other with a GET and a progress indicator, clearing the
 * inherited maps field first.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.lib_net.interface_.CallBack

open class ShareRepository : BaseNewRepository() {
    fun getShareOther(type: Int, act_id: Int?, callBack: CallBack) {
        maps.clear()
        maps.put("type", type)
        // A null act_id leaves the key out, so only type is sent; type 2 with act_id 7 sends both
        // keys.
        if (act_id != null) {
            maps.put("act_id", act_id)
        }

        fetchData(
            url = "user/share_other",
            clazz = ShareReBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET,
            isShowProgress = true
        )
    }
}
