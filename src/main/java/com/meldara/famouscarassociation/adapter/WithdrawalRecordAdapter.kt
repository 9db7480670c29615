/*
 * Binds withdrawal records to item_balanceorder rows, showing the card, the date, the amount as a
 * negative figure and the review remark. It then colors a status badge and label by the numeric
 * status.
 */
package com.meldara.famouscarassociation.adapter

import android.graphics.Color
import android.widget.TextView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.ruffian.library.widget.RView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.WithdrawalRecordBean
import com.meldara.lib_common.util.visible

class WithdrawalRecordAdapter(list: List<WithdrawalRecordBean>) : CommonRecyclerAdapter<WithdrawalRecordBean>(
    list, R.layout.item_balanceorder) {
    override fun convert(holder: ViewRecyclerHolder?, bean: WithdrawalRecordBean?) {
        //提现状态,1审核中,2提现成功,3提现失败
        if (holder != null) {
            holder.setText(R.id.tv_record_text,bean?.card)
            holder.setText(R.id.tv_time,bean?.created_date)
            holder.setText(R.id.tv_money,"-${bean?.money}")
            holder.setText(R.id.tv_refuse,"审核结果：${bean?.remark}")
            val statusBadge = holder.getView(R.id.rview_status) as RView
            val tvStatus = holder.getView(R.id.tv_status) as TextView
            val tvRefuse = holder.getView(R.id.tv_refuse) as TextView

            // The review result line is shown only for status 3, the failed case.
            visible(tvRefuse,bean?.status == 3)
            // 其他状态沿用失败的红色
            var color = "#ED4321"
            when(bean?.status){
                1->{
                    tvStatus.text = "审核中"
                    color = "#FE863B"
                }
                2->{
                    tvStatus.text = "提现成功"
                    color = "#61BA00"
                }
                3->{
                    tvStatus.text = "提现失败"
                }
            }
            // Badge background and label text always share the one chosen color.
            statusBadge.helper.setBackgroundColorNormal(Color.parseColor(color))
            tvStatus.setTextColor(Color.parseColor(color))
        }
    }
}
