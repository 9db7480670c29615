/*
 * Requests the daily task list through the shared maps and fetchData inherited from
 * ShareRepository.
 */
package com.meldara.famouscarassociation.mvvm.repository

import com.meldara.famouscarassociation.enum_.RequestType
import com.meldara.famouscarassociation.mvvm.bean.EveryDayBean
import com.meldara.lib_net.interface_.CallBack

class EverDayRepository : ShareRepository() {
    /**
     *    每日任务
    @interface("name","每日任务")
    @interface("url","user/task_list")
    @interface("method","GET")
    @interface("param","click","是否是点击进入，0否 1是")
     */
    fun taskList(click:Int = 0, callBack: CallBack) {
        maps.clear()
        // click is sent only when it equals 1; the default 0, or any other value, sends no click
        // key at all.
        if (click == 1) {
            maps["click"] = 1
        }
        fetchData("user/task_list", EveryDayBean::class.java, callBack, RequestType.GET)
    }
}
