/*
 * Shows a form that either creates or edits a delivery address, depending on the "type" extra.
 * initData relies on initView having set type first. In edit mode, initData fills the form from
 * the serialized bean and keeps its region codes, address id and default flag. The region picker
 * replaces the shown area text and all three codes. The confirm button checks region, detail,
 * contact and phone in that order, toasting and stopping at the first gap, then passes everything
 * to the view model's saveAddress.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.AddressManageListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.AddressManageViewModel
import com.meldara.famouscarassociation.widget.SwitchButton
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.addressPick
import com.meldara.lib_common.util.fastclick.SingleClick
import unnamed.toast

class AddressEditFragment : BaseNewFragment<AddressManageViewModel>() {
    /**
     * 0 means add and 1 means edit. Any other value gets the edit title and label but no prefilled
     * fields and no delete action.
     */
    private var type = 0
    private var mBean: AddressManageListBean? = null
    /**
     * These start empty in add mode. An empty province id is what blocks saving, so it doubles as
     * the "region chosen" check.
     */
    var proviceId : String = ""
    var cityId : String  = ""
    var districtId : String  = ""
    /**
     * Sent to saveAddress: empty in add mode, the bean's id in edit mode.
     */
    private var addressId : String = ""
    /**
     * 1 marks the default address, 0 any other; it is sent to saveAddress as a string.
     */
    private var isDefalut = 0
    override fun initData() {
        requireView().findViewById<RTextView>(R.id.tv_sure).text = if (type == 0) "添加" else "完成"
        if (type == 1) {
            // Edit mode expects the caller to have put the bean under "databean".
            mBean = intents?.extras?.getSerializable("databean") as AddressManageListBean
            mBean?.let{
                requireView().findViewById<EditText>(R.id.et_name).setText(it.contact)
                requireView().findViewById<EditText>(R.id.et_mobile).setText(it.mobile)
                // The region names are joined with no separator, matching how the picker's area
                // text is shown.
                requireView().findViewById<TextView>(R.id.et_address).setText(it.province_name + it.city_name + it.district_name)
                requireView().findViewById<EditText>(R.id.et_address_detail).setText(it.address)
                requireView().findViewById<SwitchButton>(R.id.swtichbtn).isChecked = it.is_default == 1
                proviceId = it.province
                cityId = it.city
                districtId = it.district
                addressId = it.id
                isDefalut =  it.is_default
            }
            // Only edit mode gets the delete action; confirming the dialog deletes by the bean's
            // id.
            setRightAction("删除") {
                DialogShowUtil.get().setOnConfirmListener {
                    mBean?.let {
                        mViewModel?.deleteAddress(it.id)
                    }
                }.showSure(
                    context,
                    "",
                    "确认删除地址？",
                    "取消",
                    "确认"
                )

            }
        }

        // The listener is registered after prefilling, so setting isChecked above does not fire
        // it; isDefalut was already copied from the bean.
        requireView().findViewById<SwitchButton>(R.id.swtichbtn).setOnCheckedChangeListener{_,isChecked->
            isDefalut = if(isChecked) 1 else 0
        }

        setOnClickListener(R.id.tv_selected,R.id.tv_sure)
    }


    override fun initView() {
        type =  intents?.extras?.getInt("type") ?: 0
        setTitle(if (type == 0) "添加地址" else "编辑地址")
        addView(R.layout.fragment_addressedit)
    }

    @SingleClick
    override fun onClick(view: View?, ) {
        when (view?.id) {
            R.id.tv_selected -> {
                activity?.let {
                    addressPick(it) {
                        // result: "<area text>&&<province>\t\t<city>\t\t<district>"
                        val arr = it.split("&&")
                        requireView().findViewById<TextView>(R.id.et_address).text = arr[0]
                        // For example "Area&&11\t\t1101\t\t110105" gives arr[0] "Area", then
                        // province "11", city "1101" and district "110105".
                        val codeArr = arr[1].split("\t\t")
                        proviceId = codeArr[0]
                        cityId = codeArr[1]
                        districtId = codeArr[2]
                    }
                }
            }
            R.id.tv_sure -> {
                if (proviceId == "") {
                    ("请选择区域").toast()
                    return
                }
                // Detail, contact and phone are trimmed, so input of only spaces counts as empty.
                val addressDtail = requireView().findViewById<EditText>(R.id.et_address_detail).text.toString().trim()
                if (addressDtail.isEmpty()) {
                    ("请输入详细地址").toast()
                    return
                }

                val contact = requireView().findViewById<EditText>(R.id.et_name).text.toString().trim()
                if (contact.isEmpty()) {
                    ("请输入联系人").toast()
                    return
                }

                val mobile = requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim()
                if (mobile.isEmpty()) {
                    ("请输入联系电话").toast()
                    return
                }
                // Text is read again from the views here, but it is trimmed the same way, so it
                // equals the values just checked.
                mViewModel?.saveAddress(
                    proviceId,
                    cityId,
                    districtId,
                    requireView().findViewById<EditText>(R.id.et_address_detail).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.et_name).text.toString().trim(),
                    requireView().findViewById<EditText>(R.id.et_mobile).text.toString().trim(),
                    addressId,
                    isDefalut.toString()
                )
            }
        }
    }

    /**
     * The state is ignored, so a successful save or delete both toast the message and close the
     * screen.
     */
    override fun showSuccess(state: Int, susscessMsg: String) {
        susscessMsg.toast()
        finish()
    }
}
