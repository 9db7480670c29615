/*
 * Provides the expandable header row for OneBean nodes. It draws an up or down arrow from the
 * node's expanded state and toggles that state when the row is tapped.
 */
package com.meldara.famouscarassociation.adapter.nodeadapter

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.OneBean

/**
 * The default type 0 has to match what NodeSectionAdapter.getItemType returns for OneBean.
 */
class OneAdapter(override val itemViewType: Int = 0,
                          override val layoutId: Int = R.layout.item_invitation_one) : BaseNodeProvider() {

    override fun convert(helper: BaseViewHolder, data: BaseNode) {

        // The cast relies on NodeSectionAdapter sending only OneBean nodes to type 0.
        helper.setBackgroundResource(R.id.iv,if ((data as OneBean).isExpanded)R.mipmap.arrow_up else R.mipmap.arrow_down)
    }

    /**
     * With no adapter attached, the null check skips the toggle; otherwise the adapter expands or
     * collapses the node at this position.
     */
    override fun onClick(
        helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        // 单击时展开或收起节点
        getAdapter()?.expandOrCollapse(position)
    }


}
