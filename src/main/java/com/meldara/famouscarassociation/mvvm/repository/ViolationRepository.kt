/*
 * Deletes, queries and lists traffic violations. The delete and query calls clear the inherited
 * maps field and post their keys, while the list call is a GET that neither clears nor fills maps.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.ViolationBean
import com.meldara.famouscarassociation.mvvm.bean.ViolationListBean
import com.meldara.lib_net.interface_.CallBack

class ViolationRepository : BaseNewRepository() {
    fun delViolation(voId: Int, callBack: CallBack) {
        maps.clear()
        // voId goes out under the key id, and the reply is read as Boolean.
        maps.put("id", voId)
        fetchData(
            url = "violation/del_violation",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST
        )
    }

    fun findViolation(
        car_type: Int,
        hphm: String,
        engineno: String,
        classno: String,
        callBack: CallBack
    ) {
        maps.clear()
        // All four vehicle fields are always sent as passed. car_type stays an Int, while the
        // other three are Strings.
        maps.put("car_type", car_type)// 车牌类型

        maps.put("hphm", hphm)// 车牌号

        maps.put("engineno", engineno)

        maps.put("classno", classno)

        // isShowProgress is left at its default for this query, and the reply is read as
        // ViolationBean.
        fetchData(
            url = "violation/find_violation",
            clazz = ViolationBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST
        )

    }

    /**
     * The reply is read as ViolationListBean, and no paging keys are put.
     */
    fun getViolationList(callBack: CallBack) {
        fetchData(
            url = "violation/violation_list",
            clazz = ViolationListBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }
}
