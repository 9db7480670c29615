/*
 * Shows the users signed up for an activity as avatar plus nickname, both read from the nested
 * user object. Tapping the avatar opens that user's home page.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.ActivityCarUserBean
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.GlideUtil

/**
 *    desc: 详情中已经报名
 */
class SignedUpDetialAdapter(list: MutableList<ActivityCarUserBean>) :
    CommonRecyclerAdapter<ActivityCarUserBean>(list, R.layout.item_signedupdetail) {


    override fun convert(
        holder: ViewRecyclerHolder?,
        bean: ActivityCarUserBean?
    ) {
        holder?.run {

            GlideUtil.loadHead(
                bean?.user?.avatar ?: "",
                holder.getView<ImageView>(R.id.img_head),
                context
            )

            holder.setText(R.id.tv_name, bean?.user?.nickname)

            // The id comes from the bean's own user_id, not from user; if it is null, an empty
            // string is passed to startToOtherPersonalHome.
            getView<ImageView>(R.id.img_head).setOnClickListener {
                //跳转他人主页
                AppUtils.startToOtherPersonalHome(context, bean?.user_id ?: "")
            }
        }

    }

}
