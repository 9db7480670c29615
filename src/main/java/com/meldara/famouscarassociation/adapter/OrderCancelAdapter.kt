/*
 * Binds one cancel reason per row and shows a selected or unselected circle icon, depending on
 * whether the row's position matches currentPosition.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R

class OrderCancelAdapter(list: MutableList<String>) :
    CommonRecyclerAdapter<String>(list, R.layout.item_ordercancel) {

    /**
     * Index of the chosen reason. At -1 no row matches, so every row starts unselected. convert
     * only reads this value, so after changing it the rows must be rebound for the icons to
     * update.
     */
    var currentPosition = -1

    override fun convert(holder: ViewRecyclerHolder?, item: String?) {
        if (holder != null) {
            holder.setText(R.id.tv_reason, item)
            val imageView = holder.getView(R.id.image_selectedcircle) as ImageView
            imageView.setImageResource(if (currentPosition==holder.adapterPosition) R.mipmap.icon_blue_selected else R.mipmap.icon_blue_unselected)
        }
    }
}
