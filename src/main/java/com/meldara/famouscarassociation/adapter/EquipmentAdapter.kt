/*
 * Shows each string in the list as the text of tv_modify in an item_store_desc_equipment row; a
 * null holder skips binding.
 */
package com.meldara.famouscarassociation.adapter

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R

class EquipmentAdapter(list: MutableList<String>) : CommonRecyclerAdapter<String>(list, R.layout.item_store_desc_equipment) {
    override fun convert(holder: ViewRecyclerHolder?, item: String?) {
        holder?.setText(R.id.tv_modify, item)
    }
}
