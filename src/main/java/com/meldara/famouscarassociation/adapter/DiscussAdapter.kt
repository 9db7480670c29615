/*
 * Renders a list of DiscussBean comments. Each row shows the author's avatar, name, time and text,
 * plus an inner RecyclerView listing that comment's son_list replies. On every convert the inner
 * list gets a fresh LinearLayoutManager and a fresh anonymous CommonRecyclerAdapter for the
 * replies. The adapter is attached and then notified. Tapping an avatar at either level passes
 * that item's user_id to AppUtils.startToOtherPersonalHome. A divider line is shown only when the
 * comment has replies.
 */
package com.meldara.famouscarassociation.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.ruffian.library.widget.RImageView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.DiscussBean
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.lib_common.util.visible
import com.meldara.lib_common.util.GlideUtil
import android.widget.ImageView

class DiscussAdapter(list: MutableList<DiscussBean>) : CommonRecyclerAdapter<DiscussBean>(list, R.layout.item_discuss) {
    override fun convert(holder: ViewRecyclerHolder?, bean: DiscussBean?) {
        holder?.let {
            val recyclerView: RecyclerView = it.getView(R.id.recyclerView)
            // Turned off so the inner reply list does not run its own nested scrolling inside the
            // outer list.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.layoutManager = LinearLayoutManager(context)
            //讨论头像
            GlideUtil.loadHead(
                bean?.avatar ?: "",
                holder.getView(R.id.img_heads),
                context
            )
            // A new reply adapter is built on every bind, so a recycled row never keeps the
            // previous comment's replies.
            val sonAdapter = object : CommonRecyclerAdapter<DiscussBean.SonBean>(
                context,
                bean?.son_list,
                R.layout.item_discuss_son
            ) {
                // Inside this adapter, holder and bean shadow the outer ones and refer to one
                // reply.
                override fun convert(
                    holder: ViewRecyclerHolder?,
                    bean: DiscussBean.SonBean?
                ) {
                    holder?.let {
                        //讨论头像
                        GlideUtil.loadHead(
                            bean?.avatar ?: "",
                            holder.getView(R.id.img_heads_son),
                            context
                        )
                        holder.setText(R.id.tv_us_name_son, bean?.nickname)
                        holder.setText(R.id.tv_time_son, bean?.add_time)
                        holder.setText(R.id.tv_discuss_son, bean?.memo)

                        // Each reply avatar opens that reply author's page, not the parent comment
                        // author's.
                        holder.getView<ImageView>(R.id.img_heads_son).setOnClickListener {
                            AppUtils.startToOtherPersonalHome(
                                context,
                                bean?.user_id
                            )
                        }

                    }
                }
            }
            holder.setText(R.id.tv_us_name, bean?.nickname)
            holder.setText(R.id.tv_time, bean?.add_time)
            holder.setText(R.id.tv_discuss, bean?.memo)
            val line: View = it.getView(R.id.line)
            // The divider shows only with replies: 2 replies makes it visible, 0 hides it.
            line.visible(bean?.son_list?.size!! > 0)
            it.getView<RImageView>(R.id.img_heads).setOnClickListener {
                AppUtils.startToOtherPersonalHome(context, bean?.user_id)
            }
            // The adapter is attached first and then notified, so the inner list draws this
            // comment's replies.
            recyclerView.adapter = sonAdapter
            sonAdapter.adapterNotifyDataSetChanged()

        }
    }
}
