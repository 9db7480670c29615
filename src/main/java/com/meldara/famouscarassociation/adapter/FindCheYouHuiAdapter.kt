/*
 * Fills each FindCheYouHuiBean.Lists row with title, a prefixed name, address, memo, people and
 * cover image. A tap on the row opens CheYouHuiDetailFragment with the item's id, but only when
 * that id is present and non-zero.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.FindCheYouHuiBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.CheYouHuiDetailFragment
import com.meldara.lib_common.util.GlideUtil

class FindCheYouHuiAdapter(list: MutableList<FindCheYouHuiBean.Lists>) : CommonRecyclerAdapter<FindCheYouHuiBean.Lists>(list, R.layout.item_findcheyouhui) {
    override fun convert(holder: ViewRecyclerHolder, lists: FindCheYouHuiBean.Lists?) {
        holder.setText(R.id.tv_title,lists?.title)
        // The name gets a fixed label prefix; if lists is null, the text reads the prefix followed
        // by "null".
        holder.setText(R.id.tv_name,"会长："+ lists?.name)
        holder.setText(R.id.tv_address,lists?.address)
        holder.setText(R.id.tv_desc,lists?.memo)
        holder.setText(R.id.tv_tui_user,lists?.people)
        // An empty string is passed when the cover is missing.
        GlideUtil.loadImg(lists?.cover?:"",holder.getView(R.id.img_car_view_second),context)
        holder.itemView?.setOnClickListener {
            // Both checks are needed: a null id or 0 means no detail page. After the null check,
            // lists.id is smart-cast to Int for putInt.
            if (lists?.id != 0 && lists?.id != null){
                val bundle = Bundle()
                // The id is passed under the key cyId to startToFragmentActivity.
                bundle.putInt("cyId", lists.id)
                TurnToActivityUtil.startToFragmentActivity(context, CheYouHuiDetailFragment::class.java,bundle)
            }

        }
    }
}
