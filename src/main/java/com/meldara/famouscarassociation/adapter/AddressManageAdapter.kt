/*
 * Binds saved addresses to item_addressmanage, showing the default tag only when is_default is 1,
 * plus the full address, contact and mobile, and wires the edit icon to open AddressEditFragment
 * for that address.
 */
package com.meldara.famouscarassociation.adapter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.AddressManageListBean
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.AddressEditFragment

/**
 * @describe 地址管理
 */
class AddressManageAdapter(list: MutableList<AddressManageListBean>) :
    CommonRecyclerAdapter<AddressManageListBean>(list, R.layout.item_addressmanage) {

    override fun convert(holder: ViewRecyclerHolder?, bean: AddressManageListBean?) {
        holder?.apply {
            val tvIsdefalut = getView(R.id.tv_isdefalut) as TextView
            tvIsdefalut.visibility = if (bean?.is_default == 1) View.VISIBLE else View.GONE
            // Province, city, district and street address are joined with no separator into a
            // single line.
            setText(R.id.tv_addressbook, "${bean?.province_name}${bean?.city_name}${bean?.district_name}${bean?.address}")
            setText(R.id.tv_username, bean?.contact)
            setText(R.id.tv_phonenumber, bean?.mobile)
            val imageEdit = getView(R.id.image_edit) as ImageView
            imageEdit.setOnClickListener {
                // The fragment receives type 1 and the whole bean under databean; putSerializable
                // accepts the bean only because AddressManageListBean is Serializable.
                TurnToActivityUtil.startToFragmentActivity(
                    context, AddressEditFragment::class.java,
                    Bundle().apply {
                        putInt("type", 1)
                        putSerializable("databean", bean)
                    })
            }
        }
    }

}
