/*
 * Builds the requests for the user's message list, the message detail and the accept/refuse
 * action. Each one clears the shared maps, puts its arguments in and calls fetchData with the
 * path, result class and CallBack.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.base.BaseNewRepository
import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.MessageDetailBean
import com.meldara.famouscarassociation.mvvm.bean.MessageListBean
import com.meldara.lib_net.interface_.CallBack

class MessageRepository : BaseNewRepository() {

    //获取消息详情
    fun getMessageDetailData(information_id: String, callBack: CallBack) {
        maps.clear()
        maps["information_id"] = information_id
        fetchData(
            "user/information_detail",
            MessageDetailBean::class.java,
            callBack,
            RequestType.GET
        )
    }

    //获取消息列表页面
    fun getMessageListData(pageIndex: Int, isShowProgress: Boolean, callBack: CallBack) {
        maps.clear()
        // The page size is fixed at 20 and callers choose only the page. For example, pageIndex 2
        // sends page=2 and size=20.
        maps["page"] = pageIndex
        maps["size"] = 20
        fetchData(
            "user/information_list",
            MessageListBean::class.java,
            callBack,
            RequestType.GET, isShowProgress
        )
    }


    //消息拒绝同意接口
    fun messageHandle(handle: Int, information_id: String, callBack: CallBack) {
        maps.clear()
        // handle is sent as the raw Int the caller gives; its value is not checked here.
        maps["handle"] = handle
        maps["information_id"] = information_id
        fetchData("user/information_handle", Boolean::class.java, callBack, RequestType.POST, true)
    }

}
