/*
 * Routes node list items to two providers by type: OneBean rows go to OneAdapter and TwoBean rows
 * to TwoAdapter.
 */
package com.meldara.famouscarassociation.adapter.nodeadapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.meldara.famouscarassociation.mvvm.bean.OneBean
import com.meldara.famouscarassociation.mvvm.bean.TwoBean

class NodeSectionAdapter : BaseNodeAdapter(){

    init {
        addNodeProvider(OneAdapter())
        addNodeProvider(TwoAdapter())
    }

    /**
     * 0 and 1 match the providers' default itemViewType values, and any other node gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int) = when (data[position]) {
        is OneBean -> 0
        is TwoBean -> 1
        else -> -1
    }

}
