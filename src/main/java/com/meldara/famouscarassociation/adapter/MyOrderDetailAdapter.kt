/*
 * Binds one goods line inside an order row: image through GlideUtil, title, price prefixed with ¥,
 * quantity prefixed with x, and the spec text. MyOrderAdapter builds one per order from its goods
 * list and attaches it to the row's nested RecyclerView. Taps on a line are handled by the
 * listener MyOrderAdapter sets.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.BuyOrderBean
import com.meldara.lib_common.util.GlideUtil

class MyOrderDetailAdapter(list: MutableList<BuyOrderBean.GoodsBean>) :
    CommonRecyclerAdapter<BuyOrderBean.GoodsBean>(list, R.layout.item_orderdetail) {

    override fun convert(holder: ViewRecyclerHolder?, bean: BuyOrderBean.GoodsBean?) {
        if (holder != null) {
            GlideUtil.loadImg(bean?.good_img ?: "", holder.getView(R.id.goods_image) as ImageView, context)
            holder.setText(R.id.tv_goodsname, bean?.good_title)
            holder.setText(R.id.tv_price, "¥${bean?.good_price}")
            holder.setText(R.id.tv_count, "x${bean?.num}")
            holder.setText(R.id.tv_goodspec, bean?.goods_specs)
        }
    }
}
