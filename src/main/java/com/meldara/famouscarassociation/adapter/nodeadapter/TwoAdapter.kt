/*
 * Provides the child row for TwoBean nodes under NodeSectionAdapter, using the item_invitation_two
 * layout.
 */
package com.meldara.famouscarassociation.adapter.nodeadapter

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldara.famouscarassociation.R

/**
 * The default type 1 has to match what NodeSectionAdapter.getItemType returns for TwoBean.
 */
class TwoAdapter(override val itemViewType: Int = 1,
                          override val layoutId: Int = R.layout.item_invitation_two) : BaseNodeProvider() {

    /**
     * No data is bound, so each row shows the layout exactly as it was inflated.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode) {

    }
}
