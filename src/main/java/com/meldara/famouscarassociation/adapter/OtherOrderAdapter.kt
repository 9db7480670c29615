/*
 * Renders a list of orders whose price wording and click target depend on the index given at
 * construction. Prices get a yuan sign, or the 油票 suffix when index is 0 and pay_type is not 1.
 * Index 2 replaces the single goods price with an adult/child breakdown. A tap opens
 * OrderDetailFragment with the order id and a type derived from the index.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.OtherOrderBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.OrderDetailFragment
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.visible

class OtherOrderAdapter(list: MutableList<OtherOrderBean>, private val index: Int) :
    CommonRecyclerAdapter<OtherOrderBean>(list, R.layout.item_otherorder) {

    override fun convert(
        holder: ViewRecyclerHolder?,
        bean: OtherOrderBean?
    ) {
        holder?.run {
            setText(com.meldara.lib_common.R.id.tv_title,bean?.title)
            setText(R.id.tv_goodstitle,bean?.good_title)
            GlideUtil.loadImg(bean?.good_img?:"",getView(R.id.goodsimage),context)

            if (index == 0) {
                // Only pay_type 1 gets the ¥ prefix; any other value, including a null bean, falls
                // to the 油票 wording.
                if (bean?.pay_type == 1) {
                    setText(R.id.tv_goodsprice, "¥${bean?.good_price}")
                    setText(R.id.tv_actualpay, "实付：¥${bean?.pay_price}")
                    setText(R.id.tv_totalprice, "总价：¥${bean?.total_price}")
                } else {
                    setText(R.id.tv_goodsprice, "${bean?.good_price}油票")
                    setText(R.id.tv_actualpay, "实付：${bean?.pay_price}油票")
                    setText(R.id.tv_totalprice, "总价：${bean?.total_price}油票")
                }
            } else {
                setText(R.id.tv_totalprice, "总价：¥${bean?.total_price}")
                setText(R.id.tv_goodsprice, "¥${bean?.good_price}")
                setText(R.id.tv_actualpay, "实付：¥${bean?.pay_price}")

            }
            val goodsPrice = getView<TextView>(R.id.tv_goodsprice)
            val goodsChildPrice = getView<LinearLayout>(R.id.layout_agechange)
            // Each branch sets both views' visibility explicitly, so the result does not depend on
            // the layout's defaults.
            if (index == 2) {
                goodsPrice.visibility = View.GONE
                goodsChildPrice.visibility = View.VISIBLE

                setText(R.id.tv_adultprice, "¥${bean?.adult_price}/成人")
                setText(R.id.tv_adultnumber, "x${bean?.adult_num}")
                // The child price and count hide together when child_num is 0; a null bean or a
                // null child_num keeps them shown.
                getView<View>(R.id.tv_childprice).visible(bean?.child_num != 0)
                getView<View>(R.id.tv_childnumber).visible(bean?.child_num != 0)
                setText(R.id.tv_childprice, "¥${bean?.child_price}/儿童")
                setText(R.id.tv_childnumber, "x${bean?.child_num}")
            } else {
                goodsPrice.visibility = View.VISIBLE
                goodsChildPrice.visibility = View.GONE
            }

            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("order_id", bean?.order_id)
                // Index 0 maps to type 2 and index 1 to type 3. Every other index, including 2,
                // maps to type 4, the value under which OrderDetailAdapter shows its adult/child
                // price block.
                bundle.putInt("type", if (index == 0) 2 else if (index == 1) 3 else 4)
                TurnToActivityUtil.startToFragmentActivity(
                    context,
                    OrderDetailFragment::class.java,
                    bundle
                )

            }
        }
    }
}
