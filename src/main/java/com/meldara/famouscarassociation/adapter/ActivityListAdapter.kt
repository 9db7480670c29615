/*
 * Binds activity summaries to item_activity_list: title, cover image, read count, a coloured
 * status label picked from show_status and a sign-up badge picked from enroll_status. The thisType
 * constructor value then adjusts the layout, 1 adding the top views and an attendance tag in place
 * of the badge, 2 showing the view element on the first row only, and the default 0 changing
 * nothing. Tapping a row opens ActivityDetailFragment for its activity_id through the
 * login-checking launcher.
 */
package com.meldara.famouscarassociation.adapter

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.ruffian.library.widget.RTextView
import com.ruffian.library.widget.RView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.ActivityListBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.ActivityDetailFragment
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.visible

/**
 * @describe 活动列表-Item
 */
class ActivityListAdapter(list: MutableList<ActivityListBean>, private val thisType: Int = 0) : CommonRecyclerAdapter<ActivityListBean>(list, R.layout.item_activity_list) {

    override fun convert(holder: ViewRecyclerHolder, bean: ActivityListBean?) {
        holder.setText(R.id.tv_title, bean?.name)
        GlideUtil.loadImg(bean?.discover?:"", holder.getView(R.id.img_header) as ImageView, context)
        val tvStatus = holder.getView(R.id.tv_status) as TextView
        val view: RView = holder.getView(R.id.view_state)
        val tvStatusBaoming = holder.getView(R.id.tv_state_baoming) as RTextView
        holder.setText(R.id.tv_people_num,"${bean?.read_num}人已阅读")
        // Each of show_status "1" to "4" sets the label text, its text colour and the matching
        // RView background colour; only "1" shows the sign-up badge, the other three hide it.
        when(bean?.show_status){
            "1"->{
                tvStatus.text = "召集中"
                tvStatus.setTextColor(Color.parseColor("#FC8645"))
                view.helper.backgroundColorNormal = Color.parseColor("#FC8645")
                tvStatusBaoming.visibility = View.VISIBLE
            }
            "2"->{
                tvStatus.text = "进行中"
                tvStatus.setTextColor(Color.parseColor("#88E535"))
                view.helper.backgroundColorNormal = Color.parseColor("#88E535")
                tvStatusBaoming.visibility = View.GONE
            }
            "3"->{
                tvStatus.text = "即将开始"
                tvStatus.setTextColor(Color.parseColor("#4476F4"))
                view.helper.backgroundColorNormal = Color.parseColor("#4476F4")
                tvStatusBaoming.visibility = View.GONE
            }
            "4"->{
                tvStatus.text = "已结束"
                tvStatus.setTextColor(Color.parseColor("#666666"))
                view.helper.backgroundColorNormal = Color.parseColor("#666666")
                tvStatusBaoming.visibility = View.GONE
            }
        }
        // The badge is styled even when hidden, grey for enroll_status "1" and blue for any other
        // value, null included.
        if (bean?.enroll_status == "1"){
            tvStatusBaoming.setText("已报名")
            tvStatusBaoming.setTextColor(Color.parseColor("#666666"))
            tvStatusBaoming.helper.backgroundColorNormal = Color.parseColor("#D5D5D5")
        }else{
            tvStatusBaoming.setText("立即报名")
            tvStatusBaoming.setTextColor(Color.parseColor("#ffffff"))
            tvStatusBaoming.helper.backgroundColorNormal = Color.parseColor("#0055FE")
        }
        // This runs after the status switch, so for thisType 1 it hides the badge even when
        // show_status "1" just made it visible.
        if (thisType == 1){
            holder.getView<View>(R.id.view_top_top).visibility = View.VISIBLE
            holder.getView<View>(R.id.view_top).visibility = View.VISIBLE
            holder.getView<View>(R.id.view_top_middle).visibility = View.VISIBLE
            val tvState : TextView = holder.getView(R.id.tv_state)
            tvState.visibility = View.VISIBLE
            tvStatusBaoming.visibility = View.GONE
            // Statuses "1" and "3" count as not yet attended; every other value, null included,
            // gets the attended tag.
            if (bean?.show_status == "1" ||bean?.show_status == "3"){
                tvState.setText("待参会")
                tvState.setBackgroundResource(R.mipmap.tobe_attended)
            }else{
                tvState.setText("已参会")
                tvState.setBackgroundResource(R.mipmap.tobe_attended_yellow)
            }
        }else if (thisType == 2){
            // Passes true to visible only for the row at adapter position 0 and false for every
            // other row.
            if (holder.getAdapterPosition() == 0) visible(holder.getView(R.id.view), true)
            else visible(holder.getView(R.id.view), false)
        }
        // The listener captures this bind's bean, so each rebind of a recycled row replaces it
        // with one for the activity now shown.
        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("activity_id", bean?.activity_id)
            TurnToActivityUtil.startToFragmentActivityCheckLogin(
                context,
                ActivityDetailFragment::class.java,
                bundle
            )
        }
    }
}
