/*
 * Gathers the supply and demand requests: commenting, clearing an entry, reading its detail,
 * paging its comments, loading the home screen, listing entries and the user's own lists, and
 * viewing one entry. Every method clears the inherited maps field, puts the keys its endpoint
 * takes, and then calls fetchData, so the shared map holds only the current call's keys. The
 * comment, clear and see_supp calls use POST with a progress indicator, and the rest use GET.
 * Every paged list asks for 20 items, and the detail call lets the caller decide on the progress
 * indicator.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.DiscussBean
import com.meldara.famouscarassociation.mvvm.bean.DiscussReplyBean
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity
import com.meldara.famouscarassociation.mvvm.bean.MySupplyListBean
import com.meldara.famouscarassociation.mvvm.bean.SeeSuppBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandDetailBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandHomeBean
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandListBean
import com.meldara.lib_net.interface_.CallBack

class SupplyAndDemandRepository : BaseNewRepository() {

    /**
     * from_id is sent as a String while supply_id is an Int, and the reply is read as
     * DiscussReplyBean.
     */
    fun addComment(memo: String, supply_id: Int, from_id: String, callBack: CallBack) {
        maps.clear()
        maps.put("memo", memo)
        maps.put("supply_id", supply_id)
        maps.put("from_id", from_id)
        fetchData(
            url = "supply/add_comment",
            clazz = DiscussReplyBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    /**
     * Both supply_id and type are passed through unchanged, and the reply is read as Boolean.
     */
    fun clearSupply(supply_id: Int, type: Int, callBack: CallBack) {
        maps.clear()
        maps.put("supply_id", supply_id)
        maps.put("type", type)
        fetchData(
            url = "supply/clear_supply",
            clazz = Boolean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

    fun fetchDetail(supply_id: Int, isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()
        maps.put("supply_id", supply_id)
        fetchData(
            url = "supply/supply_detail",
            clazz = SupplyAndDemandDetailBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET,
            isShowProgress = isShowProgress
        )
    }

    /**
     * The comment list keys the entry as sup_id, not supply_id as the other calls here do.
     */
    fun fetchDiscussListData(pageIndex: Int, sup_id: Int, callBack: CallBack) {
        maps.clear()
        maps.put("page", pageIndex)
        maps.put("size", 20)
        maps.put("sup_id", sup_id)
        fetchData(
            url = "supply/comment_list",
            clazz = DiscussBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }

    fun fetchHomeData(callBack: CallBack) {
        maps.clear()
        fetchData(
            url = "supply/supply_home",
            clazz = SupplyAndDemandHomeBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }

    fun fetchListData(
        type: Int,
        label_type: String,
        key_word: String,
        isHome: Boolean,
        pageIndex: Int,
        callBack: CallBack,
        isAll : Boolean
    ) {
        maps.clear()

        maps.put("type", type)
        // The same label_type value is sent under supp_type when isHome is true and under
        // label_type otherwise. So a home call with "x" sends supp_type=x and no label_type key.
        if (isHome) {
            maps.put("supp_type", label_type)
        } else {
            maps.put("label_type", label_type)
        }

        // key_word is always put, whatever the caller passes.
        maps.put("key_word", key_word)
        maps.put("page", pageIndex)
        maps.put("size", 20)
        // isAll picks the reply class, SupplyAndDemandListBean when true and HomeMultipleEntity
        // when false; the path and keys stay the same.
        fetchData(
            url = "supply/supply_list",
            clazz = if (isAll)
                SupplyAndDemandListBean::class.java
            else
                HomeMultipleEntity::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }

    fun mySupplyList(pageIndex: Int, types: Int, callBack: CallBack) {
        maps.clear()

        maps.put("page", pageIndex)
        maps.put("size", 20)
        // Only types 1 selects the user's own entries. Any other value, such as 0 or 2, selects
        // the entries the user takes part in.
        val url = if (types == 1) {
            "supply/my_supply_list"
        } else {
            "supply/my_participate_list"
        }

        fetchData(
            url = url,
            clazz = MySupplyListBean::class.java,
            callBack = callBack,
            requestType = RequestType.GET
        )
    }

    fun seeSupp(id: String, callBack: CallBack) {
        maps.clear()
        // The entry is keyed as id here and passed as a String.
        maps.put("id", id)
        fetchData(
            url = "supply/see_supp",
            clazz = SeeSuppBean::class.java,
            callBack = callBack,
            requestType = RequestType.POST,
            isShowProgress = true
        )
    }

}
