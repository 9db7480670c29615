/*
 * Shows StoreListBean items in a list with two item types, each with its own layout.
 * BaseMultiItemQuickAdapter picks the layout from the type each bean reports. convert branches on
 * the holder's view type. Both branches bind image, name and description into their own view ids
 * and attach the same tap behaviour: open BusinessDetailFragment with the store id, or do nothing
 * when that id is 0.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.lib_common.util.GlideUtil

class BusinessListAdapter(data: MutableList<StoreListBean>): BaseMultiItemQuickAdapter<StoreListBean, BaseViewHolder>(data) {
    /**
     * Registers the type-to-layout pairs before any row is created: type 1 uses item_business_un
     * and type 2 uses item_busines_on.
     */
    init {
        addItemType(1, R.layout.item_business_un)
        addItemType(2, R.layout.item_busines_on)
    }

    override fun convert(holder: BaseViewHolder, business: StoreListBean) {
        // Type 1 rows use the _one view ids, which exist only in the type-1 layout.
        if (holder.itemViewType == 1) {
            GlideUtil.loadImg(business.img, holder.getView(R.id.img_bus_one), context)
            holder.setText(R.id.tv_bus_one, business.name)
            holder.setText(R.id.tv_bus_ones, business.desc)
            holder.itemView.setOnClickListener {
                // A store_id of 0 is treated as having no store, so the tap does nothing.
                if (business.store_id != 0) {
                    val bundle = Bundle()
                    // The id is passed under the key storeId, and the bundle goes to
                    // startToFragmentActivityCheckLogin.
                    bundle.putInt("storeId", business.store_id)
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context, BusinessDetailFragment::class.java, bundle)

                }
            }
        } else {
            // Any other view type is bound with the _two view ids of the type-2 layout.
            GlideUtil.loadImg(business.img, holder.getView(R.id.img_bus_two), context)
            holder.setText(R.id.tv_bus_two, business.name)
            holder.setText(R.id.tv_bus_twos, business.desc)
            holder.itemView.setOnClickListener {
                if (business.store_id != 0) {
                    val bundle = Bundle()
                    bundle.putInt("storeId", business.store_id)
                    TurnToActivityUtil.startToFragmentActivityCheckLogin(context, BusinessDetailFragment::class.java, bundle)

                }
            }
        }
    }
}
