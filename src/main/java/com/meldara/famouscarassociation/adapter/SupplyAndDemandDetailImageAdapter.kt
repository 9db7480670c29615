/*
 * Loads each image URL of a supply-and-demand detail into one item_image row. A null entry is
 * handed to GlideUtil.loadImg as an empty string, and rows have no click handling.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.lib_common.util.GlideUtil

/**
 *    desc: 图片列表适配器
 */
class SupplyAndDemandDetailImageAdapter(list: MutableList<String>) :
    CommonRecyclerAdapter<String>(list, R.layout.item_image) {


    override fun convert(
        holder: ViewRecyclerHolder?,
        item: String?
    ) {
        holder?.run {

            GlideUtil.loadImg(
                item ?: "", holder.getView<ImageView>(R.id.img),
                context
            )
        }

    }

}
