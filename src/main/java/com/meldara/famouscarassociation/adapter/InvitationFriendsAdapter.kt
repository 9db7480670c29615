/*
 * Fills each invited-friend row with the friend's avatar, nickname, creation time and the gas_num
 * value from their account log.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.InviteUserBean
import com.meldara.lib_common.util.GlideUtil

class InvitationFriendsAdapter(list: MutableList<InviteUserBean.ListBean>) :
    CommonRecyclerAdapter<InviteUserBean.ListBean>(list, R.layout.item_invitation_two) {
    override fun convert(holder: ViewRecyclerHolder?, bean: InviteUserBean.ListBean?) {
        // A null holder skips binding entirely. A null bean still binds, with an empty avatar URL
        // and null texts.
        holder?.run {
            GlideUtil.loadHead(bean?.avatar?:"", this.getView<ImageView>(R.id.img_avatar),context)
            setText(R.id.tv_name,bean?.nickname)
            setText(R.id.tv_time,bean?.created_at)
            setText(R.id.tv_value,bean?.account_log?.gas_num)
        }
    }



}
