/*
 * Shows each string of the list as an image in the img_detail view of item_activity_detail through
 * GlideUtil.loadHead.
 */
package com.meldara.famouscarassociation.adapter

import android.widget.ImageView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.lib_common.util.GlideUtil

/**
 * @describe 活动详情=详情-Item
 */
class AcitivityDetailAdapter(list: MutableList<String>) : CommonRecyclerAdapter<String>(list, R.layout.item_activity_detail) {

    override fun convert(holder: ViewRecyclerHolder?, item: String?) {
        // A null item is passed on as an empty string.
        GlideUtil.loadHead(item ?: "", (holder?.getView(R.id.img_detail) as ImageView?)!!, context)
    }
}
