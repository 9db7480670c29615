/*
 * Lists bank cards with a single-choice circle: tapping a row stores its id in cardId and rebinds
 * every row, and each bind marks the row whose id equals cardId as selected.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.BankListBean
import com.meldara.lib_common.util.GlideUtil

/**
 * @describe 我的银行卡-选择
 */
class BankCardsSelectedAdapter(list: MutableList<BankListBean>) :
    CommonRecyclerAdapter<BankListBean>(list, R.layout.item_bankcardsselected){

    /**
     * Updated during binding to the adapter position of the row matching cardId; stays -1 until
     * such a row is bound.
     */
    var selectedPosition: Int = -1

    var cardId: String = ""

    override fun convert(holder: ViewRecyclerHolder?, bean: BankListBean?) {
        holder?.apply {
            val imgCircle: ImageView = getView(R.id.image_circle)
            holder.itemView.setOnClickListener {
                cardId = bean?.id ?: ""
                // A full refresh is needed so that the previously selected row also redraws with
                // the unselected icon.
                notifyDataSetChanged()
            }
            if (bean?.id == cardId) {
                selectedPosition = adapterPosition
                imgCircle.setImageResource(R.mipmap.icon_blue_selected)
            } else {
                imgCircle.setImageResource(R.mipmap.icon_blue_unselected)
            }
            GlideUtil.loadImg(bean?.icon ?: "", holder.getView(R.id.img_detail) as ImageView, context)
            holder.setText(R.id.tv_cardname, bean?.name)
        }
    }

}
