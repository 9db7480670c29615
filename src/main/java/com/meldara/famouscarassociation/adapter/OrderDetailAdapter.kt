/*
 * Binds each goods entry of an order into an item_order_detail row. Image, title, specs and a
 * quantity label are always set. When the adapter is built with type 4, the quantity label is
 * swapped for an adult/child price block.
 */
package com.meldara.famouscarassociation.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.OrderDetailBean
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.visible

class OrderDetailAdapter(list: MutableList<OrderDetailBean.GoodsBean>, private val type: Int) :
    CommonRecyclerAdapter<OrderDetailBean.GoodsBean>(list, R.layout.item_order_detail) {

    override fun convert(
        holder: ViewRecyclerHolder?,
        bean: OrderDetailBean.GoodsBean?
    ) {
        holder?.run {
            GlideUtil.loadImg(bean?.good_img ?: "", getView<ImageView>(R.id.good_img), context)
            setText(R.id.tv_goodsname, bean?.good_title)
            setText(R.id.tv_goodsspecs, bean?.goods_specs)
            setText(R.id.tv_number, "x${bean?.num}")
            // The type is fixed for the adapter's lifetime, so every row takes the same branch and
            // recycled rows never need the type-4 visibility changes undone.
            if (type == 4) {
                getView<TextView>(R.id.tv_number).visibility = View.GONE
                // The child line shows whenever child_num is not 0; a null bean also compares
                // unequal to 0, so the line stays visible.
                getView<View>(R.id.layout_agechange).visible(bean?.child_num != 0)
                getView<LinearLayout>(R.id.layout_threeprice).visibility = View.VISIBLE

                setText(R.id.tv_adultprice, "¥${bean?.adult_price}/成人")
                setText(R.id.tv_adultnumber, "x${bean?.adult_num}")
                setText(R.id.tv_childprice, "¥${bean?.child_price}/儿童(${bean?.child_limit})")
                setText(R.id.tv_childnumber, "x${bean?.child_num}")
            }
        }
    }
}
