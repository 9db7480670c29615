/*
 * Fills each store row with its description, name, visit count, picture and badge image. Tapping
 * the row opens the store detail screen with the store id. Tapping the badge image opens the
 * owner's home page instead.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import android.widget.ImageView

import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.lib_common.util.GlideUtil

class HomeShopAdapter(list: MutableList<StoreListBean>) : CommonRecyclerAdapter<StoreListBean>(list, R.layout.item_home_shop) {
    override fun convert(holder: ViewRecyclerHolder, bean: StoreListBean?) {
        holder.setText(com.meldara.lib_common.R.id.tv_title,bean?.desc)
        holder.setText(R.id.tv_store_name,bean?.name)
        // access_num is nullable here, and Kotlin's toString on a null receiver yields the text
        // "null".
        holder.setText(R.id.tv_access_num,bean?.access_num.toString())
        // A missing pic or img is replaced with an empty string before loading.
        GlideUtil.loadImg(bean?.pic?:"",holder.getView(R.id.img_avatar),context)
        GlideUtil.loadImg(bean?.img?:"",holder.getView(R.id.img_biao),context)

        holder.itemView.setOnClickListener {
            // A store_id of 0 makes the tap do nothing, so no detail screen opens without an id.
            if(bean?.store_id==0) return@setOnClickListener
            val bundle = Bundle()
            // The detail fragment reads the id under the key "storeId".
            bean?.let { store -> bundle.putInt("storeId", store.store_id) }
            TurnToActivityUtil.startToFragmentActivityCheckLogin(context,BusinessDetailFragment::class.java,bundle)
        }
        //点击图标跳转到用户主页
        holder.getView<ImageView>(R.id.img_biao).setOnClickListener {
            // A null bean or user_id sends an empty string as the user id.
            AppUtils.startToOtherPersonalHome(context, bean?.user_id?:"")
        }

    }
}
