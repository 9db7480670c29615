/*
 * Shows a list of HomeMultipleEntity items in which each item's type picks its row layout; the
 * init block registers the two types this adapter handles.
 */
package com.meldara.famouscarassociation.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.HomeMultipleEntity

class MyDemandAdapter(data: MutableList<HomeMultipleEntity>) :
    BaseMultiItemQuickAdapter<HomeMultipleEntity, BaseViewHolder>(data) {
    init {
        // Type TWO inflates the two-image layout and THREE the three-image layout.
        addItemType(HomeMultipleEntity.TWO,R.layout.item_two_imgs)
        addItemType(HomeMultipleEntity.THREE,R.layout.item_three_imgs)
    }

    override fun convert(baseViewHolder: BaseViewHolder, homeMultipleEntity: HomeMultipleEntity) {
    }



}
