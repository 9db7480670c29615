/*
 * Shows one store's page and lets the user share it, call it, open its goods or pay it. initData
 * reads the storeId extra, takes the current location if there is one, builds the goods and
 * equipment lists, wires the click ids and calls requestData. requestData shows a loading state
 * and asks the view model for store info. The BusinessBean observer fills the header, distance,
 * member discount, goods and equipment from the reply, while the share and order observers open a
 * share dialog or the payment screen. onClick routes taps to more goods, shop detail, a phone call
 * or order creation, and showError picks between a toast and the loading helper's error view.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.base.LoadViewHelper
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.EquipmentAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BusinessBean
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.GoodsListBean
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessStoreViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.util.callPhone
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.toStrList
import com.meldara.lib_common.util.visible
import com.meldara.lib_map.LocationUtil
import java.math.BigDecimal
import unnamed.toast

class BusinessDetailFragment : BaseNewFragment<BusinessStoreViewModel>() {


    /**
     * Backing list of adapterCommodity; it is cleared and refilled in place so the adapter keeps
     * reading the same list object.
     */
    private var listCommodity = mutableListOf<GoodsListBean.Lists>()
    /**
     * Stays 0 when the storeId extra is missing, and is sent as-is to the store info, share and
     * order requests.
     */
    private var storeId = 0
    /**
     * Both coordinates stay 0.0 when LocationUtil returns no location; they are passed to
     * getStoreInfo for the walking distance.
     */
    private var latitude = 0.0
    private var longitude = 0.0

    /**
     * Backing list given to EquipmentAdapter in initData, refilled in place by the BusinessBean
     * observer.
     */
    private val equipmentList = arrayListOf<String>()
    private var equipmentAdapter: EquipmentAdapter? = null
    private var adapterCommodity: CommonRecyclerAdapter<GoodsListBean.Lists>? = null
    /**
     * Taken from the store reply; a null or empty value hides ll_bottoms, and onClick dials only
     * when it is non-null.
     */
    private var phone: String? = null
    /**
     * Assigned only when the member discount is below 1; otherwise it keeps its earlier value.
     */
    private var bill_discount: BigDecimal? = null


    /**
     * Also the retry action of loadViewHelper, so a failed load can rerun it; the loading view
     * covers business_scroll until the observer or showError replaces it.
     */
    private fun requestData() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.business_scroll))
        mViewModel?.getStoreInfo(storeId, longitude, latitude)
    }

    override fun dataObserver() {
        registerObserver(BusinessBean::class.java).observe(this, {
            loadViewHelper?.showContent()
            GlideUtil.loadImg(it.extra.pic, requireView().findViewById(R.id.img_store_bg), requireContext())
            requireView().findViewById<TextView>(R.id.tv_title).text = it.extra.name
            requireView().findViewById<RTextView>(R.id.tv_complete_business).text = "营业时间:" + it.extra.complete_business
            requireView().findViewById<View>(R.id.tv_title_desc).visible(!it.extra.address.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_title_desc).text =
                it.extra.address
            requireView().findViewById<TextView>(R.id.tv_right).text = "送"+"油票"+it.send_gas+"张"
            val duration = it.walk?.duration
            val distance = it.walk?.distance
            // The distance line needs walk, distance and duration all present; duration is cut to
            // whole minutes by integer division, e.g. 330 gives 5 and 59 gives 0. Otherwise
            // tv_distance is hidden.
            if (it.walk != null && duration != null && distance != null) {
                requireView().findViewById<TextView>(R.id.tv_distance).text =
                    "距您步行" + distance.toString()+"m"  +",需要"+ duration.toInt() / 60 + "分钟"
            }else{
                requireView().findViewById<TextView>(R.id.tv_distance).visibility=View.GONE
            }

            // avg_price is compared as a string, so only the exact text "0.00" hides the
            // per-person price.
            requireView().findViewById<View>(R.id.tv_consumption).visible(it.extra.avg_price != "0.00")
            requireView().findViewById<TextView>(R.id.tv_consumption).text =
                "人均消费：" + "¥${it.extra.avg_price}" + "/人"
            requireView().findViewById<TextView>(R.id.tv_tips).text =  it.tips+"元"
            requireView().findViewById<TextView>(R.id.tv_sales).text =  "已售"+it.sales+"份"

            phone =it.extra.phone
            if (phone.isNullOrEmpty()){
                requireView().findViewById<RTextView>(R.id.ll_bottoms).visibility=View.GONE
            }
            // A discount below 1 shows the member block: the badge is hidden at level 0, and the
            // discount is shown times ten, e.g. 0.85 shows 8.5. A discount of 1 or more hides
            // ll_grade.
            if (it.userInfo.bill_discount < BigDecimal.valueOf(1)){
                requireView().findViewById<View>(R.id.img_grade).visible(it.userInfo.level != 0)
                requireView().findViewById<ImageView>(R.id.img_grade).setImageResource(AppUtils.getGrade(it.userInfo.level))
                requireView().findViewById<TextView>(R.id.tv_level_name).text ="名车联"+it.userInfo.level_name
                requireView().findViewById<TextView>(R.id.tv_bill_discount).text = (it.userInfo.bill_discount.toDouble()*10).toString()
                bill_discount =  it.userInfo.bill_discount
            }else{
                requireView().findViewById<RLinearLayout>(R.id.ll_grade).visibility =View.GONE
            }




            //商家商品
            if (it.goods != null && it.goods.list.size != 0) {
                listCommodity.clear()
                listCommodity.addAll(it.goods.list)
                adapterCommodity?.adapterNotifyDataSetChanged()
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rr_shop).visibility = View.GONE
            }
            //商家设置
            if (!it.extraSet?.equipment.isNullOrEmpty()) {
                equipmentList.clear()
                equipmentList.addAll(it.extraSet.equipment.toStrList())
                equipmentAdapter?.adapterNotifyDataSetChanged()
            }
        })
        registerObserver(ShareReBean::class.java).observe(this, {
            // Position 3 copies the share url; any other position is passed with the bean to
            // ShareWxUtils.
            DialogShowUtil.get()
                .setOnSelectItem { pop, position ->
                    if (position == 3) {
                        AppUtils.copyStr(activity, it.url)
                    } else {
                        AppUtils.ShareWxUtils(
                            context, it, position
                        )
                    }
                }.showShareWxs(context)
        })
        registerObserver(CommonOrderBean::class.java).observe(this, {
            // inType is set to 1 on the order bean before it goes to the payment screen.
            it.inType=1
            AppUtils.startConfirmPaymentFragment(context, it)
        })
    }

    override fun initData() {
        storeId = intents?.extras?.getInt("storeId")?:0
        setRightImg(R.mipmap.icon_righttopshare) {
            // Share type 2 with storeId; the reply arrives at the ShareReBean observer.
            mViewModel?.getShareOther(2, storeId)
        }
        LocationUtil.getLocationDetail()?.let {
            longitude = it.longitude
            latitude = it.latitude
        }
        // The helper's action calls requestData again, which is how the error view retries.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                requestData()
            }
        }
        adapterCommodity =
            object : CommonRecyclerAdapter<GoodsListBean.Lists>(listCommodity, R.layout.item_commodity) {
                override fun convert(holder: ViewRecyclerHolder, item: GoodsListBean.Lists?) {
                    // Only the first photo of a goods item is loaded; a missing or empty photo
                    // list leaves the image as it was.
                    item?.photo?.firstOrNull()
                        ?.let { GlideUtil.loadImg(it, holder.getView<ImageView>(R.id.img_commodity), context) }
                    holder.setText(R.id.tv_commodity_title, item?.goods_name)
                    holder.setText(R.id.tv_shop_pic, item?.price.toString())
                    val originalPrice = holder.getView<TextView>(R.id.tv_original_price1)
                    originalPrice.text = item?.market_price.toString()
                    AppUtils.setSTRIKE_THRU_TEXT_FLAG(originalPrice)
                    // 设置item中单个子项的点击
                    holder.itemView.setOnClickListener {
                        item?.id?.let {
                            val goods = Bundle()
                            goods.putInt("storeId", storeId)
                            goods.putInt("goodsId", it)
                            startToFragmentActivity(ProductDetailsFragment::class.java, goods)
                        }
                    }
                }
            }
        // Nested scrolling is turned off for both lists on the page.
        requireView().findViewById<RecyclerView>(R.id.rcy_shop).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.rcy_shop).adapter = adapterCommodity

        equipmentAdapter = EquipmentAdapter(equipmentList)
        requireView().findViewById<RecyclerView>(R.id.rcy_equipment).isNestedScrollingEnabled = false
        // A flexbox row with wrapping lays the equipment tags left to right and starts a new line
        // when a row is full.
        val layoutManager = FlexboxLayoutManager(context, FlexDirection.ROW)
        layoutManager.flexWrap = FlexWrap.WRAP
        requireView().findViewById<RecyclerView>(R.id.rcy_equipment).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rcy_equipment).adapter = equipmentAdapter
        // These ids are dispatched to onClick.
        setOnClickListener(
            R.id.tv_more,
            R.id.iv_business_head,
            R.id.ll_bottoms,
            R.id.tv_confirm_payment,
            R.id.tv_title
        )
        // First load, started only after the adapters and location are ready.
        requestData()
    }


    override fun initView() {
        setTitle("商家主页")
        addView(R.layout.fragment_shop_detail)
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_more ->{
                var bundle = Bundle()
                bundle.putInt("storeId", storeId)
                startToFragmentActivity(MoreCommodityFragment::class.java,bundle)
            }
            R.id.iv_business_head, R.id.tv_title ->{
                var bundle = Bundle()
                bundle.putInt("storeId", storeId)
                startToFragmentActivity(ShopDetailFragment::class.java,bundle)
            }
            R.id.ll_bottoms ->{
                phone?.let {
                   callPhone(requireActivity(), it)
                }
            }
            R.id.tv_confirm_payment ->{
                // Blank or whitespace-only input shows a toast and stops; otherwise the trimmed
                // text and storeId go to createStoreOrder, whose reply reaches the CommonOrderBean
                // observer.
                var amount =requireView().findViewById<REditText>(R.id.edit_amount).text.toString()
                if (amount.trim().isEmpty()){
                    toast("请输入金额")
                    return
                }
                mViewModel?.createStoreOrder(requireView().findViewById<REditText>(R.id.edit_amount).text.toString().trim(),
                    storeId.toString())

            }
        }
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 10 only shows a toast and keeps the page as it is; any other state puts the error
        // view over business_scroll, with retry through requestData.
        if (state == 10) {
            toast(errorMsg)
        } else {
            loadViewHelper?.showError(
                errorMsg,
                requireView().findViewById(R.id.business_scroll)
            )
        }
    }

}
