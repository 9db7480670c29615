/*
 * Binds each logistics tracking entry to item_logistics, drawing the row at adapter position 0
 * larger, with the dian1 marker and dark text, and every later row smaller, with the dian2 marker
 * and grey text.
 */
package com.meldara.famouscarassociation

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.mvvm.bean.CheckLogisticsBean

/**
 * @describe 物流详情-Item适配器
 */
class LogisticsAdapter(list: MutableList<CheckLogisticsBean.LogisticsBean>) :
    CommonRecyclerAdapter<CheckLogisticsBean.LogisticsBean>(list, R.layout.item_logistics) {

    override fun convert(
        holder: ViewRecyclerHolder?,
        bean: CheckLogisticsBean.LogisticsBean?
    ) {
        holder?.apply {
            val tvData: TextView = getView(R.id.tv_data)
            val imgDian: ImageView = getView(R.id.img_dian)
            val tvTitle: TextView = getView(R.id.tv_title)
            val tvContent: TextView = getView(R.id.tv_content)
            // Both branches set the same four properties, so a recycled view that last showed the
            // first row is fully reset when it is reused for a later one.
            if (adapterPosition == 0) {
                tvData.textSize = 14f
                imgDian.setImageResource(R.mipmap.dian1)
                tvTitle.setTextColor(Color.parseColor("#333333"))
                tvContent.setTextColor(Color.parseColor("#333333"))
            } else {
                tvData.textSize = 10f
                imgDian.setImageResource(R.mipmap.dian2)
                tvTitle.setTextColor(Color.parseColor("#999999"))
                tvContent.setTextColor(Color.parseColor("#999999"))
            }
            tvTitle.text = bean?.status
            tvContent.text = bean?.context
            // new_time_str and new_time fill two separate fields, tv_data and tv_time.
            tvData.text = bean?.new_time_str
            setText(R.id.tv_time, bean?.new_time)
        }
    }

}
