/*
 * Runs an order-confirmation screen for one goods item. initData reads the goods id, spec,
 * quantity and store id from the launching extras, builds the one-entry shipping request list and
 * asks the view model for confirmation data. Observers then react to the view model's results:
 * confirmation data fills the address, goods and price views, and when shipping is not free it
 * requests a shipping fee; the fee result is added to the stored total; a created order opens the
 * payment screen. Picking an address goes through the address screen with request code 1000, and
 * submitting needs a non-empty addressId.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSON
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.ConfirmOrderBean
import com.meldara.famouscarassociation.mvvm.bean.ConfirmOrderRequestBean
import com.meldara.famouscarassociation.mvvm.bean.ShipMoneyBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessStoreViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick

import java.math.BigDecimal
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_confirm_order.*

import unnamed.toast

class ConfirmOrderFragment: BaseNewFragment<BusinessStoreViewModel>()  {
    private var goodsId=0 //定义一个商品id
    private var storeId=0 //定义一个商家id
    private var num:String = ""
    private var specId:String=""
    /**
     * Empty means no address is chosen. It is filled either from the address the server returns or
     * from the address screen's result.
     */
    private var addressId:String=""
    /**
     * Goods total as a decimal string; the fee observer parses it with BigDecimal, so it must stay
     * numeric.
     */
    private var totalPrice="0"
    /**
     * Decides whether picking a new address asks again for the shipping fee.
     */
    private var isFreeShipping = true
    /**
     * Serialized to JSON as the goods part of every shipping-fee request.
     */
    private val confirmList = ArrayList<ConfirmOrderRequestBean>()

    override fun dataObserver() {
        registerObserver(ConfirmOrderBean::class.java).observe(this){bean->
            if (bean.goodsInfo==null){
                loadViewHelper?.showError("商品已下架，请重新选择",scroll_view)
                return@observe
            }else{
                loadViewHelper?.showContent()
            }
            // addressId is only set here when the server sends an address with an id; otherwise it
            // keeps its previous value and the name line asks the user to pick one.
            if (bean.userAddress!=null&&bean.userAddress.id!=null){
                tv_name.text = bean.userAddress.contact+"    "+bean.userAddress.mobile
                tv_address.text = bean.userAddress.address
                tv_address.visibility = View.VISIBLE
                addressId = bean.userAddress.id

            }else{
                tv_name.text = "请选择收货地址"
                tv_address.visibility = View.GONE
                tv_name.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    resources.getDrawable(R.mipmap.icon_rightarrow),
                    null
                )
            }
            store_name.text = bean.storeInfo.name
            context?.let {
                GlideUtil.loadImg(bean.goodsInfo.photo[0],img_shop,it)
            }
            tv_shop_title.text = bean.goodsInfo.goods_name
            tv_num.text = "x"+bean.goodsInfo.qty
            tv_specs.text = bean.goodsInfo.spec_info
            tv_money.text = "¥"+bean.goodsInfo.price
            if (bean.goodsInfo.is_free_shipping=="1"){
                isFreeShipping = true
                tv_postage.text = "免邮费"
                tv_totalprice.text = "¥"+bean.goodsInfo.total_price
            }else{
                isFreeShipping = false
                //请求邮费
                mViewModel?.getShippingMoney(addressId, JSON.toJSONString(confirmList))
            }
            totalPrice = bean.goodsInfo.total_price
            tv_totalnum.text = "共"+bean.goodsInfo.qty+"件"
        }
        registerObserver(ShipMoneyBean::class.java).observe(this){bean->
            tv_postage.text = "¥"+bean.ship_money
            // For example, totalPrice "99.50" plus ship_money "10" shows "¥109.50".
            tv_totalprice.text = "¥"+BigDecimal(totalPrice).add(BigDecimal(bean.ship_money))
        }
        //提单成功
        registerObserver(CommonOrderBean::class.java).observe(this){bean->
            bean.inType=2
            AppUtils.startConfirmPaymentFragment(context,bean)
        }
    }

    /**
     * Shows the loading view, then requests the data; requestError calls it again to retry.
     */
    private fun fetchData() {
        loadViewHelper?.showLoading(scroll_view)
        mViewModel?.getConfirmOrderData(goodsId.toString(),specId,num)
    }
    override fun initData() {
        intents?.extras?.let {
            goodsId = it.getInt("goodsId")
            num = it.getString("num")?:""
            specId = it.getString("specId")?:""
            storeId = it.getInt("storeId")
        }

        setOnClickListener(R.id.ll_address,R.id.tv_confirm)

        // Clearing first keeps exactly one entry, even if initData runs more than once.
        confirmList.clear()
        //邮费请求参数
        confirmList.add(ConfirmOrderRequestBean(goodsId.toString(),num,specId))
        fetchData()
    }

    override fun initView() {
        setTitle("确认订单")
        addView(R.layout.fragment_confirm_order)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 1000, the address screen's code, are handled.
        if(resultCode== Activity.RESULT_OK){
            when(requestCode){
                1000-> {
                    if (requestCode == 1000) {
                        data?.let {
                            addressId = it.getStringExtra("addressId")?:""
                            tv_name.text = it.getStringExtra("contact") + "    " + it.getStringExtra("mobile")
                            tv_address.text = it.getStringExtra("address")
                            tv_address.visibility = View.VISIBLE
                            // Removes the arrow that was shown while no address was chosen.
                            tv_name.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )
                            // The fee depends on the address, so a new address needs a new fee
                            // when shipping is not free.
                            if(!isFreeShipping){
                                //请求邮费
                                mViewModel?.getShippingMoney(addressId, JSON.toJSONString(confirmList))
                            }
                        }
                    }
                }
            }
        }
    }

    @SingleClick
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.ll_address-> {
                var bundle = Bundle()
                // Opens the address screen with key 1 and request code 1000, which
                // onActivityResult matches.
                bundle.putInt("key",1)
                TurnToActivityUtil.startToFragmentActivityForResult(this,AddressManageFragment::class.java,bundle,1000)
            }
            R.id.tv_confirm->{
                // Blocks submission until an address is chosen.
                if(addressId.isEmpty()){
                    toast("请选择地址")
                    return
                }
                // The note is trimmed before it is sent with the order.
                mViewModel?.createGoodsOrder(goodsId.toString(),num,specId,addressId,et_note.text.toString().trim())
            }
        }
    }
    override fun requestError() {
        fetchData()
    }

    /**
     * Any error state replaces the content with the message over the scroll view.
     */
    override fun showError(state: Int, errorMsg: String) {
        loadViewHelper?.showError(errorMsg,scroll_view)
    }
}
