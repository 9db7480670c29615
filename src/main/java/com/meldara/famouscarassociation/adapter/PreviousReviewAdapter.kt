/*
 * Shows past activities as rows with cover image, name, start time and enrolment count. A tap is
 * routed to ActivityDetailFragment through startToFragmentActivityCheckLogin with the activity's
 * id.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import android.widget.ImageView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.PreviousReviewBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.ActivityDetailFragment
import com.meldara.lib_common.util.GlideUtil

/**
 *    desc: 往期活动
 */
class PreviousReviewAdapter(list: MutableList<PreviousReviewBean>, private val thisType: Int = 0) :
    CommonRecyclerAdapter<PreviousReviewBean>(list, R.layout.item_previous_review) {


    override fun convert(
        holder: ViewRecyclerHolder,
        bean: PreviousReviewBean?
    ) {
        // A missing cover URL reaches the loader as an empty string rather than null.
        GlideUtil.loadImg(bean?.discover ?: "", holder.getView<ImageView>(R.id.img), context)
        holder.setText(R.id.tv_name, bean?.name)
        holder.setText(R.id.tv_time, "活动时间：${bean?.start_time}")
        // The count comes straight from car_activity_enroll_count; with a null bean the template
        // prints null before 人已参加.
        holder.setText(R.id.tv_number, "${bean?.car_activity_enroll_count}人已参加")


        holder.itemView.setOnClickListener {
            val bundle = Bundle()
            // The id travels under the "activity_id" key; a null bean stores null there.
            bundle.putString("activity_id", bean?.id)
            TurnToActivityUtil.startToFragmentActivityCheckLogin(
                context,
                ActivityDetailFragment::class.java,
                bundle
            )
        }

    }

}
