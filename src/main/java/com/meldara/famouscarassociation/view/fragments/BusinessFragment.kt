/*
 * Shows the business tab: a banner carousel at the top, two featured store cards, and a row of
 * category tabs that switch between list pages. Loading is chained. requestData asks for the
 * banner, and only the banner observer then asks for the store list and the category list. So a
 * failed banner request leaves the cards and tabs unloaded. The category observer is the one that
 * ends a pull-to-refresh. The pager adapter and the tab navigator both read listFragment and
 * titleList, so those two lists must be rebuilt together and kept the same length.
 */
package com.meldara.famouscarassociation.view.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.base.LoadViewHelper
import com.example.base.utils.ResourcesUtil
import com.ruffian.library.widget.RImageView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.indicator.RectangleIndicator
import com.meldara.famouscarassociation.BannerImagesAdapter
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.FragmentPageAdapter
import com.meldara.famouscarassociation.base.BaseNewFragment
import com.meldara.famouscarassociation.mvvm.bean.BannerBean
import com.meldara.famouscarassociation.mvvm.bean.StoreListBean
import com.meldara.famouscarassociation.mvvm.bean.StoreTypeListBean
import com.meldara.famouscarassociation.mvvm.viewmodel.BusinessViewModel
import com.meldara.famouscarassociation.util.AppUtils
import com.meldara.famouscarassociation.view.activityfragments.BusinessDetailFragment
import com.meldara.famouscarassociation.view.activityfragments.BusinessListFragment
import com.meldara.famouscarassociation.view.activityfragments.SearchFragment
import com.meldara.famouscarassociation.widget.NoScrollViewPager
import com.meldara.famouscarassociation.widget.XPagerCommonTitleView
import com.meldara.lib_common.util.GlideUtil
import com.meldara.lib_common.util.fastclick.SingleClick
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import unnamed.toast

class BusinessFragment : BaseNewFragment<BusinessViewModel>() {
    private var fragmentPageAdapter: FragmentPageAdapter? = null
    private var getIndex = 0
    /**
     * One BusinessListFragment per category. Index i here must match the title at index i in
     * titleList.
     */
    private val listFragment = ArrayList<Fragment>()
    private var isClick = true
    override fun dataObserver() {
        // Each banner response replaces imagesList and restarts the carousel, then asks for the
        // featured stores (arguments 1, null, null, 1) and the category list. Those two loads
        // therefore repeat on every refresh.
        registerObserverWidthList(BannerBean::class.java).observe(this) { listBean ->
            loadViewHelper?.showContent()
            imagesList.clear()
            val data = listBean.data
            for (bean in data) {
                imagesList.add(bean.picture)
            }
            //设置图片加载器
            if (imagesList.size > 0) {
                // The banner is only given an adapter when at least one picture came back. For
                // example, three beans give three images, and carousel position 2 shows the third
                // bean's picture.
                requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.business_banner)
                    .addBannerLifecycleObserver(this)
                    .setIndicator(CircleIndicator(context))
                    .setIndicatorGravity(IndicatorConfig.Direction.RIGHT)
                    .setAdapter(BannerImagesAdapter(imagesList))
                //点击banner图
            }
            // Click positions index straight into listBean.data. This works because imagesList was
            // filled with exactly one picture per bean, in the same order.
            requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.business_banner)
                .setOnBannerListener { data1, position ->
                    val link = listBean.data[position].link
                    if (link.isNotEmpty()) {
                        startToWebActivityCheckLogin(listBean.data[position].link)
                    }
                }
            // This is applied after the CircleIndicator set above, so the rectangle indicator is
            // the one in effect whenever both calls run.
            requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.business_banner)
                .setIndicator(RectangleIndicator(context))
            requireView().findViewById<Banner<String, BannerImagesAdapter>>(R.id.business_banner).start()
            mViewModel?.storeList(1, null,null,1)
            mViewModel?.getTypeList()

        }
        // Fills at most two featured cards from the first two stores; any further entries are
        // ignored. An empty list returns before the cards are hidden, so cards from an earlier
        // response stay on screen.
        registerObserverWidthList(StoreListBean::class.java).observe(this) { listBean ->
            if (listBean.data.size == 0){
                return@observe
            }
            // Both cards are hidden first, so a response with a single store leaves only the first
            // card visible.
            requireView().findViewById<LinearLayout>(R.id.ll_featured1).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_featured2).visibility = View.GONE
            if (listBean.data.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_featured1).visibility = View.VISIBLE
                if (listBean.data[0] != null) {
                    val bean = listBean.data[0]
                    GlideUtil.loadImg(
                        bean.pic,
                        requireView().findViewById(R.id.img_store1),
                        requireContext()
                    )
                    GlideUtil.loadImg(
                        bean.avatar,
                        requireView().findViewById(R.id.img_head),
                        requireContext()
                    )
                    requireView().findViewById<TextView>(R.id.tv_store_name1).text = bean.name
                    requireView().findViewById<TextView>(R.id.tv_store_des1).text = bean.desc
                    // The whole card opens the store detail screen, passing the store's id under
                    // the "storeId" key. The avatar, by contrast, opens the owner's personal page.
                    requireView().findViewById<LinearLayout>(R.id.ll_featured1).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("storeId", bean.store_id)
                        startToFragmentActivityCheckLogin(BusinessDetailFragment::class.java, bundle)
                    }
                    requireView().findViewById<RImageView>(R.id.img_head).setOnClickListener {
                        AppUtils.startToOtherPersonalHome(context, bean.user_id ?: "")
                    }

                }

            }

            // The second card appears only when there are at least two stores. For example, size 1
            // shows card one only, and size 5 shows both cards.
            if (listBean.data.size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ll_featured2).visibility = View.VISIBLE

                if (listBean.data[1] != null) {
                    val bean = listBean.data[1]
                    GlideUtil.loadImg(
                        bean.pic,
                        requireView().findViewById(R.id.img_store2),
                        requireContext()
                    )
                    GlideUtil.loadImg(
                        bean.avatar,
                        requireView().findViewById(R.id.img_head1),
                        requireContext()
                    )
                    requireView().findViewById<TextView>(R.id.tv_store_name2).text = bean.name
                    requireView().findViewById<TextView>(R.id.tv_store_des2).text = bean.desc
                    requireView().findViewById<LinearLayout>(R.id.ll_featured2).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("storeId", bean.store_id)
                        startToFragmentActivityCheckLogin(BusinessDetailFragment::class.java, bundle)
                    }
                    requireView().findViewById<RImageView>(R.id.img_head1).setOnClickListener {
                        AppUtils.startToOtherPersonalHome(context, bean.user_id ?: "")
                    }
                }
            }

        }
        // Rebuilds the category tabs. The refresh spinner is stopped on both the empty path and
        // the normal path, because this is the last response in the chain.
        registerObserverWidthList(StoreTypeListBean::class.java).observe(this) { listBean ->
            if (listBean.data.size == 0){
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
                return@observe
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            // Both lists are cleared before being refilled, so repeated refreshes replace the tabs
            // instead of appending to them.
            titleList.clear()
            listFragment.clear()
            // 开启Transition
            val transaction = childFragmentManager.beginTransaction()
            // 清除所有Group下的子Fragment
            for (fragment in listFragment) {
                transaction.remove(fragment!!)
            }
            transaction.commit()
            listFragment.clear()
            val size = listBean.data!!.size
            if (size > 0) {
                var i = 0
                while (i < size) {
                    // Each page gets the category's key plus its position. For example, three
                    // categories produce pages 0, 1 and 2, with titles in the same order.
                    val businessFragment = BusinessListFragment(listBean.data[i].key, i)
                    listFragment.add(businessFragment)
                    titleList.add(listBean.data[i].name)
                    i++
                }
            }
            // The adapter and the navigator were built around these same lists, so notifying them
            // makes the pager and the tab row pick up the new size and titles.
            fragmentPageAdapter?.notifyDataSetChanged()
            requireView().findViewById<MagicIndicator>(R.id.magic_indicator).navigator.notifyDataSetChanged()
            // Jumps back to the first category, so a refresh never leaves the pager on an index
            // that may no longer exist.
            requireView().findViewById<NoScrollViewPager>(R.id.view_pagers).currentItem = 0

        }
    }

    //数据源
    private val imagesList = ArrayList<String>()
    /**
     * Tab labels, read by the navigator's getCount and getTitleView on every notify.
     */
    private val titleList = ArrayList<String>()
    /**
     * Pull-to-refresh passes false, so the full-screen loading view is skipped while the refresh
     * header is already showing. The argument 2 is passed to the banner request unchanged.
     */
    private fun requestData(isShowLoading: Boolean = true) {
        if (isShowLoading) loadViewHelper?.showLoading(requireView().findViewById(R.id.refresh_layout))
        mViewModel?.getBannerAd(2)
    }

    private fun onStyleOrBusClicked(view: View?) {
        when (view?.id) {
            R.id.img_style -> {

            }
            // Opens the search screen with searchType set to 2.
            R.id.ll_bus -> {
                run {
                    val bundle = Bundle()
                    bundle.putInt("searchType", 2)
                    startToFragmentActivityCheckLogin(SearchFragment::class.java, bundle)
                }
            }
        }
    }

    /**
     * Sets up the retry action, the pager and the tab row before the first request. The
     * findViewById calls here depend on the layout that initView adds.
     */
    override fun initData() {
        // 初始化页面状态
        loadViewHelper = object : LoadViewHelper(context) {
            // Retry from the loading or error view restarts the whole chain from the banner
            // request.
            override fun action() {
                requestData()
            }
        }
        fragmentPageAdapter = FragmentPageAdapter(childFragmentManager, listFragment, titleList)
        requireView().findViewById<NoScrollViewPager>(R.id.view_pagers).adapter = fragmentPageAdapter
        val commonNavigator = CommonNavigator(context)
        // The navigator builds its tabs lazily from titleList. After that list changes, it has to
        // be told through notifyDataSetChanged, which the category observer does.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = XPagerCommonTitleView(context)

                simplePagerTitleView.text = titleList[index]
                // Tapping a tab moves the pager to the same index, since tab order and page order
                // come from the same loop.
                simplePagerTitleView.setOnClickListener {
                    requireView().findViewById<NoScrollViewPager>(R.id.view_pagers).currentItem = index
                }
                return simplePagerTitleView
            }

            // Draws a fixed line under the selected tab: MODE_EXACTLY makes it use lineWidth
            // (12dp) rather than the title width. The line is 3dp tall with 3dp rounded ends and
            // sits 3dp up from the bottom. Its start accelerates and its end decelerates as it
            // slides between tabs.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.yOffset = ResourcesUtil.dip2px(3f).toFloat()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#0055FE"))
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.magic_indicator).navigator = commonNavigator
        val indicator =  requireView().findViewById<MagicIndicator>(R.id.magic_indicator)
        // Links the tab row to the pager, so swiping pages scrolls and highlights the matching
        // tab.
        ViewPagerHelper.bind(indicator,  requireView().findViewById(R.id.view_pagers))
        setOnClickListener(R.id.img_style,R.id.btn_login, R.id.ll_bus)
        // The first load shows the loading view over the refresh layout.
        requestData()

    }

    /**
     * The layout added here is the one that all later findViewById lookups search.
     */
    override fun initView() {
        hideTitle()
        addView(R.layout.fragment_business)
    }

    @SingleClick
    override fun onClick(view: View?) {
        onStyleOrBusClicked(view)
    }

    /**
     * Resets paging to 1 before reloading, without the loading overlay.
     */
    override fun onRefresh() {
        setPageIndex(1)
        requestData(false)
    }


    /**
     * State 1 replaces the content with the error view, whose retry calls requestData. Any other
     * state only shows a toast and keeps the current content.
     */
    override fun showError(state: Int, errorMsg: String) {
        if (state == 1) {
            loadViewHelper?.showError(errorMsg, requireView().findViewById(R.id.refresh_layout))
        } else toast(errorMsg)
    }

}
