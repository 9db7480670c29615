/*
 * Binds one entry of a team list. The avatar and nickname come from the entry's return_money_user,
 * while order_amount, created_at and user_money fill three text views. Tapping the avatar opens
 * that user's personal home through AppUtils.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.MyTeamDataBean
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.GlideUtil

class MyTeamAdapter(list: MutableList<MyTeamDataBean.ListBean>) :
    CommonRecyclerAdapter<MyTeamDataBean.ListBean>(list, R.layout.item_myteam) {

    override fun convert(holder: ViewRecyclerHolder?, bean: MyTeamDataBean.ListBean?) {
        if (holder != null) {
            // return_money_user may be null; the safe calls then leave the nickname unset and give
            // GlideUtil an empty path.
            val returnMoneyUser = bean?.return_money_user
            GlideUtil.loadHead(returnMoneyUser?.avatar ?: "", holder.getView(R.id.image_headicon) as ImageView, context)
            holder.setText(R.id.tv_nickname, returnMoneyUser?.nickname)
            holder.setText(R.id.tv_mymoney, "消费${bean?.order_amount}元")
            holder.setText(R.id.tv_mytime, bean?.created_at)
            holder.setText(R.id.tv_mycreated_at, bean?.user_money)
            val headIcon = holder.getView(R.id.image_headicon) as ImageView
            headIcon.setOnClickListener {
                // The user id is read from the bound bean when the tap happens, and it is null if
                // return_money_user is missing.
                AppUtils.startToOtherPersonalHome(context, bean?.return_money_user?.user_id)
            }
        }
    }

}
