/*
 * Binds recommended supply-and-demand posts: cover image, poster avatar and nickname, title, memo
 * and a heat count. Tapping the avatar opens the poster's home page. Tapping elsewhere on the row
 * opens SupplyAndDemandDescFragment through startToFragmentActivityCheckLogin.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import android.widget.ImageView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.SupplyAndDemandListBean
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.SupplyAndDemandDescFragment
import com.meldara.lib_common.util.GlideUtil

class SupplyRecommendAdapter(list: MutableList<SupplyAndDemandListBean>) :
    CommonRecyclerAdapter<SupplyAndDemandListBean>(list, R.layout.item_supply_recommend) {
    override fun convert(
        holder: ViewRecyclerHolder?,
        bean: SupplyAndDemandListBean?
    ) {

        holder?.run {
            GlideUtil.loadImg(
                bean?.cover_img ?: "",
                holder.getView<ImageView>(R.id.imgae_bg),
                context
            )


            GlideUtil.loadHead(bean?.avatar ?:"", holder.getView<ImageView>(R.id.img_biao), context)
            holder.setText(R.id.tv_name, bean?.nickname)
            holder.setText(com.meldara.lib_common.R.id.tv_title, bean?.title)
            holder.setText(R.id.tv_desc, bean?.memo)
            // Heat is printed as-is before 人感兴趣; a null bean prints null there.
            holder.setText(R.id.tv_hot, "${bean?.heat}人感兴趣")
            // A null user_id is passed as an empty string.
            getView<ImageView>(R.id.img_biao).setOnClickListener {
                AppUtils.startToOtherPersonalHome(context, bean?.user_id ?: "")
            }
            itemView.setOnClickListener {

                val bundle = Bundle()
                // The supply_id is stored as an Int, and only when id is non-null; otherwise the
                // fragment receives a bundle without that key.
                bean?.id?.let {
                    bundle.putInt("supply_id",it.toInt())
                }
                TurnToActivityUtil.startToFragmentActivityCheckLogin(context,SupplyAndDemandDescFragment::class.java,bundle)

            }


        }


    }

}
