/*
 * Shows one store product's detail screen. initData reads storeId and goodsId from the launching
 * intent, wires the bottom image list and click targets, then calls requestData; the view model's
 * GoodsDetailBean result reaches the observer in dataObserver, which fills the banner, texts,
 * preselected spec, image list and store header. The share button asks for a ShareReBean, and its
 * arrival opens a share dialog. Spec or order taps either open a spec dialog or go straight to
 * ConfirmOrderFragment with a Bundle of store, goods, count and spec id. initData looks up views
 * that initView adds with addView, so that layout must already be in place.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import com.meldara.famouscarassociation.BannerImagesAdapter
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.ProductDetailsBottomAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.GoodsDetailBean
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessStoreViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import com.meldara.lib_common.util.visible
import unnamed.toast

class ProductDetailsFragment : BaseNewFragment<BusinessStoreViewModel>() {

    /**
     * Backing list given to the adapter once in initData; each detail response clears and refills
     * it in place, so the adapter keeps the same list reference.
     */
    private val mDataList = ArrayList<String>()
    private var mAdapter: ProductDetailsBottomAdapter? = null
    private var mBean: GoodsDetailBean? = null
    private var goodsId = 0
    private var storeId = 0
    /**
     * Both start empty, take the first spec from each detail response, and are replaced when the
     * spec dialog confirms.
     */
    private var currentSpecId = ""
    private var currentSpec = ""
    override fun initView() {
        setTitle("商品详情")
        addView(R.layout.fragment_product_details)
    }
    /**
     * Loading covers goods_view until the observer calls showContent or showError replaces it;
     * requestError calls this again with the same ids.
     */
    private fun requestData() {
        loadViewHelper?.showLoading(requireView().findViewById(R.id.goods_view))
        mViewModel?.getGoodsDetail(storeId, goodsId)
    }
    override fun dataObserver() {
        registerObserver(GoodsDetailBean::class.java).observe(this, Observer {
            loadViewHelper?.showContent()
            requireView().findViewById<RelativeLayout>(R.id.rr_prod).visibility = View.VISIBLE
            mBean = it
            val banner = requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.banner)
            // Adapter and lifecycle observer are set only when photos exist, yet the indicator and
            // start still run for an empty photo list.
            if (it.photo.size > 0) {
                banner.addBannerLifecycleObserver(this)
                banner.setAdapter(BannerImagesAdapter(it.photo))
            }
            requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.banner).setIndicator(RectangleIndicator(context))
            requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.banner).start()
            requireView().findViewById<TextView>(R.id.tv_price).text = it.price.toString()
            requireView().findViewById<TextView>(R.id.tv_sales).text = "已售${it.sales}件"
            requireView().findViewById<TextView>(R.id.tv_goods_name).text = it.goods_name
            requireView().findViewById<TextView>(R.id.tv_postage).text = "¥${it.ship_money}"
            // Preselects the first entry: for a list [A, B], currentSpec becomes A.specs and
            // tv_attr shows A.show_str; null specs or id become "".
            if (it.goods_spec_price_list != null && it.goods_spec_price_list.size > 0) {
                currentSpec = it.goods_spec_price_list[0].specs ?: ""
                requireView().findViewById<TextView>(R.id.tv_attr).text = it.goods_spec_price_list[0].show_str
                currentSpecId = it.goods_spec_price_list[0].id ?: ""
            }
            mDataList.clear()
            mDataList.addAll(it.images)
            mAdapter?.adapterNotifyDataSetChanged()
            // Filled only when store_info exists and its extra.pics is non-empty, although the
            // avatar, not pics, is loaded; otherwise logo, name and address keep their layout
            // values.
            if (it.store_info != null && it.store_info.extra.pics.size > 0) {
                context?.let { ctx ->
                    GlideUtil.loadImg(it.store_info.extra.avatar, requireView().findViewById<ImageView>(R.id.img_logo),
                        ctx
                    )
                }
                requireView().findViewById<TextView>(R.id.tv_shop_name).text = it.store_info.extra.name
                // Address view is hidden when the address is null or empty.
                requireView().findViewById<View>(R.id.tv_address).visible(!it.store_info.extra.address.isNullOrEmpty())
                requireView().findViewById<TextView>(R.id.tv_address).text = it.store_info.extra.address
            }
        })
        // Each ShareReBean builds a new dialog; selection index 3 copies the url, any other index
        // passes the bean and index to ShareWxUtils.
        registerObserver(ShareReBean::class.java).observe(this, Observer {
            DialogShowUtil.get().setOnSelectItem { content, i ->
                if (i == 3) {
                    AppUtils.copyStr(activity, it.url)
                } else {
                    AppUtils.ShareWxUtils(context, it, i)
                }
            }.showShareWxs(context)
        })
    }

    override fun initData() {
        // Missing extras fall back to 0 for both ids.
        storeId = intents?.extras?.getInt("storeId") ?: 0
        goodsId = intents?.extras?.getInt("goodsId") ?: 0
        setRightImg(R.mipmap.icon_righttopshare) {
            mViewModel?.getShareOther(3, goodsId)
        }
        requireView().findViewById<RecyclerView>(R.id.bottom_recyclerview).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.bottom_recyclerview).layoutManager = LinearLayoutManager(context)
        mAdapter = ProductDetailsBottomAdapter(mDataList)
        requireView().findViewById<RecyclerView>(R.id.bottom_recyclerview).adapter = mAdapter

        // These four ids are routed to onClick.
        setOnClickListener(*intArrayOf(R.id.tv_merchant, R.id.tv_shop, R.id.tv_attr, R.id.tv_all_attr))
        requestData()
    }

    @SingleClick
    override fun onClick(v: View?) {
        // Every branch sends storeId; the merchant and shop screens receive only that.
        val bundle = Bundle()
        bundle.putInt("storeId", storeId)
        when (v?.id) {
            R.id.tv_all_attr, R.id.tv_attr -> {
                // Taps before the first detail response arrives do nothing.
                val goods = mBean ?: return
                // Without specs, one unit is ordered directly with currentSpecId, which stays
                // empty because only a non-empty spec list sets it.
                if (goods.goods_spec_price_list.isNullOrEmpty()) {
                    bundle.putInt("goodsId", goodsId)
                    bundle.putString("num", "1")
                    bundle.putString("specId", currentSpecId)
                    startToFragmentActivity(ConfirmOrderFragment::class.java, bundle)
                    return
                }
                // The dialog confirms with "spec,count"
                DialogShowUtil.get().setOnConfirmValListener { specAndCount ->
                    val parts = specAndCount.split(",")
                    // For "red,2" parts is ["red", "2"]: the entry whose specs equals "red" sets
                    // currentSpecId and the label, and "2" becomes num. With no match the previous
                    // spec id is kept; with several matches the last wins. parts[1] needs a comma
                    // in the value.
                    currentSpec = parts[0]
                    for (bean in goods.goods_spec_price_list) {
                        if (currentSpec == bean.specs) {
                            currentSpecId = bean.id
                            requireView().findViewById<TextView>(R.id.tv_attr).text = bean.show_str
                        }
                    }
                    bundle.putInt("goodsId", goodsId)
                    bundle.putString("num", parts[1])
                    bundle.putString("specId", currentSpecId)
                    startToFragmentActivity(ConfirmOrderFragment::class.java, bundle)
                }.showSelectSpec(context, goods, currentSpec)
            }
            R.id.tv_merchant -> startToFragmentActivity(BusinessDetailFragment::class.java, bundle)
            R.id.tv_shop -> startToFragmentActivity(ShopDetailFragment::class.java, bundle)
        }

    }

    /**
     * State 10 only toasts and keeps the page; any other state shows the error over goods_view and
     * hides rr_prod until a later detail response shows it again.
     */
    override fun showError(state: Int, errorMsg: String) {
        if (state == 10) {
            errorMsg.toast()
        } else {
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.goods_view))
            requireView().findViewById<RelativeLayout>(R.id.rr_prod).visibility = View.GONE
        }
    }

    /**
     * Retry reissues the same detail request.
     */
    override fun requestError() {
        requestData()
    }

}
