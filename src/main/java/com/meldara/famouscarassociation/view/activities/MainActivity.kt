/*
 * Hosts the app's five main tabs: a pager of fragments bound to a MagicIndicator navigator, with
 * one title view per tab holding a label and an animated icon. initView must add the layout before
 * initData looks up its views. initData also starts an update check, and the UpdateBean result
 * reaches dataObserver, which may offer a download dialog. On first launch only, it asks for fine
 * location before the tabs are built. The back key needs a second press within two seconds before
 * every activity is closed.
 */
package com.meldara.famouscarassociation.view.activities

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.example.base.utils.ActivityCollector
import com.permissionx.guolindev.PermissionX
import com.ruffian.library.widget.RTextView
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.BodyTableAdapter
import com.meldara.famouscarassociation.base.BaseNewActivity
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.mvvm.viewmodel.MineViewModel
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.PublishDemandFragment
import com.meldara.famouscarassociation.view.fragments.ActivityFragment
import com.meldara.famouscarassociation.view.fragments.BusinessFragment
import com.meldara.famouscarassociation.view.fragments.HomeFragment
import com.meldara.famouscarassociation.view.fragments.MineFragment
import com.meldara.famouscarassociation.view.fragments.SupplyAndDemandFragment
import com.meldara.famouscarassociation.widget.AnimationRadioView
import com.meldara.famouscarassociation.widget.NoScrollViewPager
import com.meldara.famouscarassociation.widget.xpopup.DialogShowUtil
import com.meldara.lib_map.LocationUtil
import com.meldara.lib_upgrade.AppDownload
import com.meldara.lib_upgrade.bean.UpdateBean
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import unnamed.toast

class MainActivity : BaseNewActivity<MineViewModel>() {
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 puts the first press
     * outside the two-second window every time.
     */
    private var mExitTime: Long = 0
    private var mAdapter: BodyTableAdapter? = null
    override fun dataObserver() {
        registerObserver(UpdateBean::class.java).observe(this) {
            // Only a result that needs an update shows the dialog; any other result does nothing
            // here. A null download URL is passed on as an empty string.
            if (it.need_update) {
                //有新版本 是否更新？
                DialogShowUtil.get().setOnConfirmListener {
                    AppDownload.downloadApp(it.download_url ?: "", this)
                }.showDownload(this, it)
            }
        }
    }

    override fun initData() {
        mViewModel.checkUpdate()
        // The first-launch flag is cleared and saved right after the request is made. The
        // permission prompt is therefore not repeated on later launches, whatever the user
        // answers.
        if (UserManager.getInstance().getUserInfo().isFirst) {
            //地图权限
            requestPermissions()
            UserManager.getInstance().getUserInfo().apply {
                isFirst = false
                UserManager.getInstance().saveUser(this)
            }
        }
        // Callers may pass the starting tab in the intent; without it, the first tab (index 0)
        // opens.
        val currentItem= intent.getIntExtra("currentItem",0)
        // The order of these fragments must match the order of dataMap, since both are read by the
        // same index.
        val fragments = arrayListOf<Fragment>(
            HomeFragment(),
            BusinessFragment(),
            ActivityFragment(),
            SupplyAndDemandFragment(),
            MineFragment()
        )
        // Tab labels paired with animation file names. mapOf keeps insertion order, and
        // getTitleView relies on that through elementAt. For example, index 2 gives the third
        // label, huodong.json and ActivityFragment.
        val dataMap = mapOf(
            "首页" to "shouye.json",
            "商家" to "shangjia.json",
            "活动" to "huodong.json",
            "供需" to "gongxu.json",
            "我的" to "wode.json"
        )
        mAdapter = BodyTableAdapter(supportFragmentManager, fragments)
        findViewById<NoScrollViewPager>(R.id.viewpager).adapter = mAdapter
        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The tab count comes from the map, not the fragment list, so both must hold five
                // entries.
                return dataMap.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null draws no sliding indicator. Selection shows only through each
                // title view's text color and icon state.
                return null
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val view =
                    LayoutInflater.from(context).inflate(R.layout.item_tab_main, null, false)
                val titleText = view.findViewById<TextView>(R.id.item_tab_text)
                val imageView = view.findViewById<AnimationRadioView>(R.id.item_tab_image)
                titleText?.text = dataMap.keys.elementAt(index)
                imageView?.setAnimation(dataMap.values.elementAt(index))
                commonPagerTitleView.contentView = view
                commonPagerTitleView.setOnPagerTitleChangeListener(object :
                    CommonPagerTitleView.OnPagerTitleChangeListener {
                    // A selected tab gets dark text and a checked icon; onDeselected sets gray
                    // text and an unchecked icon.
                    override fun onSelected(index: Int, totalCount: Int) {
                        imageView?.setChecked(true)
                        titleText?.setTextColor(Color.parseColor("#333333"))
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        imageView?.setChecked(false)
                        titleText?.setTextColor(Color.parseColor("#999999"))
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }
                })
                // Tapping a title only moves the pager. The page change then comes back through
                // ViewPagerHelper to update the titles.
                commonPagerTitleView.setOnClickListener {
                    findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(index)
                }
                return commonPagerTitleView
            }
        }
        findViewById<MagicIndicator>(R.id.magic_indicator).navigator = navigator
        // Binding makes page changes drive the title callbacks, so it needs the navigator set on
        // the indicator first.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.magic_indicator),
            findViewById<NoScrollViewPager>(R.id.viewpager)
        )
        // This is set after binding so the titles also show the starting tab as selected.
        findViewById<NoScrollViewPager>(R.id.viewpager).setCurrentItem(currentItem)

        findViewById<RTextView>(R.id.tv_publish).setOnClickListener {
            //去发布需求
            TurnToActivityUtil.startToFragmentActivityCheckLogin(
                this,
                PublishDemandFragment::class.java
            )
        }
    }

    /**
     *  请求权限
     */
    private fun requestPermissions() {
        // Location starts only if fine location is granted. A denial is ignored, and no
        // explanation dialog is shown.
        PermissionX.init(this)
            .permissions(Manifest.permission.ACCESS_FINE_LOCATION)
            .onExplainRequestReason { scope, deniedList ->
            }
            .request { allGranted, grantedList, deniedList ->
                //定位权限同意通过了  才开启定位
                if (grantedList.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    LocationUtil.start()
                }
            }
    }

    /**
     * Hides the base title bar and adds the main layout, which every findViewById in initData
     * depends on.
     */
    override fun initView() {
        hideTitle()
        addView(R.layout.activity_main)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: the hint shows at 10,000 ms, and the next press comes at 11,500 ms. The
            // difference of 1,500 is not over 2,000, so all activities are removed. A press at
            // 12,500 ms would show the hint again and restart the window.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                toast("再按一次退出程序")
                mExitTime = System.currentTimeMillis()
            } else {
                ActivityCollector.removeAll()
            }
            // Back is always consumed here, so the default back handling never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun showError(state: Int, errorMsg: String) {
    }
}
