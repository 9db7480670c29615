/*
 * Lists personal messages with an unread dot, title, time and content. Tapping a message opens
 * MessageDetailFragment, passing the message's id under the "id" key.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import android.view.View
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.MessageListBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.MessageDetailFragment

class PersonalMessageListAdapter(list: MutableList<MessageListBean>) :
    CommonRecyclerAdapter<MessageListBean>(list, R.layout.item_personalmessage) {

    override fun convert(
        holder: ViewRecyclerHolder?,
        bean: MessageListBean?
    ) {
        holder?.run {
            // Only is_read equal to 1 hides the dot; 0, any other value or a null bean leaves it
            // visible. Both cases are set, so a recycled row never keeps a stale dot.
            getView<View>(R.id.uread_point).visibility =  if (bean?.is_read ==1)View.GONE else View.VISIBLE
            setText(com.meldara.lib_common.R.id.tv_title,bean?.title)
            setText(R.id.tv_time,bean?.msg_time)
            setText(com.meldara.lib_common.R.id.tv_content,bean?.content)

            itemView.setOnClickListener {
                var bundle = Bundle()
                bundle.putString("id",bean?.id)
                TurnToActivityUtil.startToFragmentActivity(context,
                    MessageDetailFragment::class.java,bundle)
            }


        }
    }
}
