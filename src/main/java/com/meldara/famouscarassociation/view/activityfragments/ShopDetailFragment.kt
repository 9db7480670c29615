/*
 * Shows one store's details: the banner, address, walking distance, status and hours, description,
 * highlight cards and equipment tags. initView inflates the layout. initData reads the store id
 * and the current location, attaches both adapters and starts the request. The BusinessBean
 * observer then fills every view from the response. The fragment owns listLight and equipmentList
 * and hands them to the adapters, so each response refills those lists in place and then notifies
 * the adapter. A ShareReBean response, produced by the top-right share button, opens a share
 * dialog.
 */
package com.meldara.famouscarassociation.view.activityfragments

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.base.refreshlayout.CommonRecyclerAdapter
import com.example.base.refreshlayout.ViewRecyclerHolder
import com.example.base.utils.ResourcesUtil
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.EquipmentAdapter
import com.meldara.famouscarassociation.adapter.ImageAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BusinessBean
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
import unnamed.toast
import java.util.ArrayList

class ShopDetailFragment : BaseNewFragment<BusinessStoreViewModel>() {
    /**
     * Banner image URLs; cleared and refilled from extra.pics on every store response before a new
     * ImageAdapter is built over them.
     */
    private val imagesList = ArrayList<String>()

    private var adapter: CommonRecyclerAdapter<BusinessBean.Extra.lights>? = null
    private val listLight = mutableListOf<BusinessBean.Extra.lights>()
    private var equipmentAdapter: EquipmentAdapter? = null
    private val equipmentList = ArrayList<String>()
    /**
     * Store id read from the fragment's intent extras; stays 0 when absent, and 0 is still sent to
     * getStoreInfo.
     */
    private var storeId = 0
    private var phone = ""
    override fun dataObserver() {
        registerObserver(BusinessBean::class.java).observe(this) {
            loadViewHelper?.showContent()

            imagesList.clear()
            it.extra.pics.forEach { pic ->
                imagesList.add(pic)
            }
            // The banner is reconfigured on each response: it is tied to this fragment's
            // lifecycle, gets a circle indicator at the right, and gets a fresh adapter over
            // imagesList.
            requireView().findViewById<Banner<String, ImageAdapter>>(R.id.shop_banner).apply {
                addBannerLifecycleObserver(this@ShopDetailFragment)
                setIndicator(CircleIndicator(this@ShopDetailFragment.context))
                setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                setAdapter(ImageAdapter(imagesList))
            }
            requireView().findViewById<TextView>(R.id.tv_address).visible(!it.extra.address.isNullOrEmpty())
            requireView().findViewById<TextView>(R.id.tv_address).text = it.extra.address
            // The walking line is hidden unless both distance and duration are present.
            if (it.walk?.distance == null || it.walk.duration == null) {
                requireView().findViewById<TextView>(R.id.tv_buxin).visibility = View.GONE
            } else {
                // duration is given in seconds
                requireView().findViewById<TextView>(R.id.tv_buxin).text =
                    "距您步行" + it.walk.distance + "m,需要" + it.walk.duration.toInt() / 60 + "分钟"
            }
            requireView().findViewById<TextView>(R.id.tv_shop_name).text = it.extra.name

            // 加个判断，如果没有步行距离，营业时间距离地址要偏上
            if (requireView().findViewById<TextView>(R.id.tv_buxin).visibility == View.GONE && requireView().findViewById<TextView>(
                    R.id.tv_address
                ).visibility == View.VISIBLE
            ) {
                requireView().findViewById<TextView>(R.id.tv_address).apply {
                    val paramsTime: RelativeLayout.LayoutParams =
                        layoutParams as RelativeLayout.LayoutParams
                    // 23dp converted to pixels; the cast requires tv_address to sit directly in a
                    // RelativeLayout, otherwise it throws ClassCastException.
                    paramsTime.topMargin = ResourcesUtil.dip2px(23f)
                    layoutParams = paramsTime
                }
            }
            // Status code 1 and code 2 each map to their own label; any other value, including 0,
            // falls back to the third label.
            val businessStatus = when (it.extra.business_status) {
                1 -> {
                    "营业中"
                }
                2 -> {
                    "歇业"
                }
                else -> {
                    "升级中"
                }
            }
            phone = it.extra.phone
            if (phone.isNullOrEmpty())
                requireView().findViewById<RTextView>(R.id.tv_dial_phone).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_shop_type).text =
                businessStatus + "\t\t营业时间：" + it.extra.complete_business
            requireView().findViewById<TextView>(R.id.tv_shop_desc).text = "      " + it.extra.desc
            val lights = it.extra.light
            // A null or empty light list hides the whole ll_bottom section instead of showing an
            // empty list.
            if (lights != null && lights.size > 0) {
                listLight.clear()
                listLight.addAll(lights)
                adapter?.adapterNotifyDataSetChanged()
            } else
                requireView().findViewById<RLinearLayout>(R.id.ll_bottom).visibility = View.GONE

            // Equipment is updated only when extraSet exists and equipment is non-empty; otherwise
            // the previous tags are left unchanged.
            it.extraSet?.let { extraSet ->
                if (!extraSet.equipment.isNullOrEmpty()) {
                    equipmentList.clear()
                    equipmentList.addAll(it.extraSet.equipment.toStrList())
                    equipmentAdapter?.adapterNotifyDataSetChanged()
                }
            }

        }
        registerObserver(ShareReBean::class.java).observe(this) {
            // Dialog position 3 copies the share URL; every other position is passed unchanged to
            // ShareWxUtils together with the ShareReBean.
            DialogShowUtil.get()
                .setOnSelectItem { item, position ->
                    if (position == 3) {
                        AppUtils.copyStr(activity, it.url)
                    } else {
                        AppUtils.ShareWxUtils(context, it, position)
                    }
                }.showShareWxs(context)
        }
    }


    private var latitude = 0.0
    private var longitude = 0.0
    private fun requestData() {
        // Shows the loading state over shop_view before the request; the result arrives later
        // through the observers in dataObserver.
        loadViewHelper?.showLoading(requireView().findViewById(R.id.shop_view))
        mViewModel?.getStoreInfo(storeId, longitude, latitude)
    }

    override fun initData() {
        storeId = intents?.extras?.getInt("storeId") ?: 0
        // Without a location fix, latitude and longitude stay 0.0 and are sent that way.
        val locationDetail = LocationUtil.getLocationDetail()
        locationDetail?.let {
            longitude = it.longitude.toDouble()
            latitude = it.latitude.toDouble()
        }

        setRightImg(R.mipmap.icon_righttopshare) {
            // Asks the view model for share data for this store; the answer arrives as a
            // ShareReBean.
            mViewModel?.getShareOther(2, storeId)
        }

        // Adapters are created over the fragment's own lists, so refilling those lists and
        // notifying the adapters is enough to redraw them.
        adapter = LightAdapter(listLight)
        requireView().findViewById<RecyclerView>(R.id.rcy_light).adapter = adapter
        equipmentAdapter = EquipmentAdapter(equipmentList)

//        设备列表用弹性布局
        requireView().findViewById<RecyclerView>(R.id.rcy_equipment).isNestedScrollingEnabled = false
        // A horizontal flexbox with wrapping lays the equipment tags out left to right and starts
        // a new row when a row is full; nested scrolling is turned off above.
        val flexboxLayoutManager = FlexboxLayoutManager(context, RecyclerView.HORIZONTAL)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        requireView().findViewById<RecyclerView>(R.id.rcy_equipment).layoutManager =
            flexboxLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rcy_equipment).adapter = equipmentAdapter

        requestData()
        setOnClickListener(R.id.tv_dial_phone)
    }

    /**
     * Runs before initData, which depends on the inflated fragment_shop_details views.
     */
    override fun initView() {
        setTitle("店铺详情")
        addView(R.layout.fragment_shop_details)
    }

    @SingleClick
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_dial_phone -> {
                // An empty phone does nothing; the button is already hidden for an empty phone
                // once data has loaded.
                if (phone.isNotEmpty())
                    callPhone(requireActivity(), phone)
            }
        }
    }

    /**
     * The retry path sends the same store id and coordinates again.
     */
    override fun requestError() {
        requestData()
    }

    override fun showError(state: Int, errorMsg: String) {
        // State 10 shows only a toast and leaves the current content in place; any other state
        // replaces shop_view with the error view.
        if (state == 10) {
            toast(errorMsg)
        } else
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.shop_view))
    }

    private class LightAdapter(list: MutableList<BusinessBean.Extra.lights>) :
        CommonRecyclerAdapter<BusinessBean.Extra.lights>(list, R.layout.item_shop_light) {
        override fun convert(holder: ViewRecyclerHolder, item: BusinessBean.Extra.lights?) {
            holder.setText(R.id.tv_light_name, item?.desc)
            // A null picture is loaded as an empty string.
            GlideUtil.loadImg(item?.pic ?: "", holder.getView<ImageView>(R.id.img_light), context)
        }
    }
}
