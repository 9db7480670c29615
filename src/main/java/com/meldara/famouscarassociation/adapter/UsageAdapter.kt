/*
 * Binds each usage record to an item_usage row, showing the creation date, the amount followed by
 * the yuan sign, and the content text.
 */
package com.meldara.famouscarassociation.adapter

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.UsageListBean

class UsageAdapter(list: List<UsageListBean>) : CommonRecyclerAdapter<UsageListBean>(
    list, R.layout.item_usage
) {
    override fun convert(holder: ViewRecyclerHolder?, bean: UsageListBean?) {
        if (holder != null) {
            holder.setText(R.id.tv_time, bean?.create_date)
            holder.setText(R.id.tv_amount, "${bean?.amount}元")
            // Leading spaces indent the first line of the content; a null bean shows the word null
            // in each templated field.
            holder.setText(R.id.tv_record_text, "        ${bean?.content}")
        }
    }
}
