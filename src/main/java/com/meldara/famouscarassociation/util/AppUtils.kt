/*
 * Stateless helpers shared by the app's screens: WeChat web sharing, clipboard copy, fixed option
 * lists, colour and icon lookups, and navigation into fragment-hosting activities with a Bundle.
 * Three setup methods attach a FragmentPageAdapter to a ViewPager, build a CommonNavigator of tab
 * titles, set it on a MagicIndicator, and then bind the indicator to the pager so scrolling and
 * tab clicks stay in step. Other helpers change views directly: pay-method toggling, sort-column
 * highlighting, text decoration flags, and a TextWatcher that limits decimal input. Nothing is
 * cached between calls, so each call rebuilds its views or lists.
 */
package com.meldara.famouscarassociation.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.app.library.dr.wxshare.ShareBean
import com.app.library.dr.wxshare.WxShareManager
import com.app.library.dr.wxshare.interfaces.ShareType
import com.example.base.utils.ResourcesUtil
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.adapter.FragmentPageAdapter
import com.meldara.famouscarassociation.mvvm.bean.CommentItem
import com.meldara.famouscarassociation.mvvm.bean.CommonOrderBean
import com.meldara.famouscarassociation.mvvm.bean.HomeTopBean
import com.meldara.famouscarassociation.mvvm.bean.ShareReBean
import com.meldara.famouscarassociation.view.activityfragments.ConfirmPaymentFragment
import com.meldara.famouscarassociation.view.activityfragments.OthersPersonalHomepageFragment
import com.meldara.famouscarassociation.widget.NoScrollViewPager
import com.meldara.famouscarassociation.widget.XPagerCommonTitleView
import com.meldara.famouscarassociation.widget.XPagerSupplyCenterTitleView
import com.meldara.famouscarassociation.wxapi.WXEntryActivity

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import unnamed.toast

object AppUtils {

    /**
     * Maximum number of digits kept after the decimal point by setPoint's watcher.
     */
    private const val DECIMAL_DIGITS = 6

    /**
     *微信分享
     */
    fun ShareWxUtils(context: Context?, shareBean: ShareReBean?, types: Int) {
        // A null bean ends the call silently, before any share state is touched.
        if (shareBean == null) {
            return
        }

        // Static field on WXEntryActivity, set before every share request this method makes.
        WXEntryActivity.type = 10
        val bean = ShareBean()
        bean.shareTitle = shareBean.title
        bean.description = shareBean.content
        // The app launcher icon is decoded again on each call and used as the share thumbnail.
        val launcherIcon = BitmapFactory.decodeResource(
            context?.resources,
            R.mipmap.ic_launcher
        )
        bean.thumbData = launcherIcon
        // Only 1 selects the session scene; any other value, including 0 or a negative, selects
        // the timeline scene.
        bean.shareType = if (types == 1) ShareType.getWXSceneSession() else ShareType.getWXSceneTimeline()
        WxShareManager.instance.ShareWeb(shareBean.url, bean)
    }

    fun copyStr(context: Context?, text: String?) {
        // Null or empty text returns early, so the clipboard keeps its old content and no toast is
        // shown.
        if(text == null || text.isEmpty()){
            return
        }
        // The clip gets a null label and holds plain text; the confirmation toast follows the
        // write.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard!!.primaryClip = ClipData.newPlainText(null, text)
        "已复制".toast()
    }

    /**
     * 发布供需
     */
    fun getDemandType(): List<CommentItem> {
        // Each option pairs a display label with a numeric code (1 and 2); callers get a new list
        // on every call.
        val arrayList = ArrayList<CommentItem>()
        arrayList.add(CommentItem("供应信息", 1))
        arrayList.add(CommentItem("需求信息", 2))
        return arrayList
    }

    /**
     * Maps a member level to a badge drawable: 1 and 2 have icons, every other level returns 0,
     * which callers must treat as having no badge.
     */
    fun getGrade(level: Int): Int {
        return when (level) {
            1 -> R.mipmap.icon_vip
            2 -> R.mipmap.icon_vip_z
            else -> 0
        }
    }

    /**
     * 获取首页按钮集合
     */
    fun getHomeList(): java.util.ArrayList<HomeTopBean> {
        // The ids are 1, 2, 3, 4 and 10, not a continuous range, so callers should branch on the
        // id rather than the list position.
        val arrList = java.util.ArrayList<HomeTopBean>()
        arrList.add(HomeTopBean(1, R.mipmap.jchd, "精彩活动"))
        arrList.add(HomeTopBean(2, R.mipmap.hjdt, "供需大厅"))
        arrList.add(HomeTopBean(3, R.mipmap.sjh, "商家汇"))
        arrList.add(HomeTopBean(4, R.mipmap.zcyh, "找车友会"))
        arrList.add(HomeTopBean(10, R.mipmap.zgz, "找汽修"))
        return arrList
    }

    /**
     * 获取车牌集合
     */
    fun getLicensePlate(): List<CommentItem> {
        // Same shape as getDemandType: label plus code, with codes 1 and 2.
        val arrayList = ArrayList<CommentItem>()
        arrayList.add(CommentItem("小型汽车", 1))
        arrayList.add(CommentItem("新能源小型汽车", 2))
        return arrayList
    }

    /**
     * Makes the two pay rows act as one exclusive choice. A click reports 1 for the first row or 2
     * for the second through the callback, then checks that row's box and clears the other.
     * Neither box is changed until the first click.
     */
    fun getPayType(
        cb_wxpay: CheckBox,
        cb_alipay: CheckBox,
        ll_wxpay: LinearLayout,
        ll_alipay: LinearLayout,
        types: (i: Int) -> Unit
    ) {
        ll_wxpay.setOnClickListener {
            types(1)
            cb_wxpay.isChecked = true
            cb_alipay.isChecked = false
        }
        ll_alipay.setOnClickListener {
            types(2)
            cb_alipay.isChecked = true
            cb_wxpay.isChecked = false
        }
    }

    /**
     * Splits a value of the form "a&b" into its first two parts, e.g. "1&20.00" gives ["1",
     * "20.00"]. An empty input returns a two-slot array holding nulls.
     */
    fun getPlayWayAndBalance(playWay: String): Array<String?> {
        val playWayAndBalance = arrayOfNulls<String?>(2)
        if (playWay.isEmpty()) {
            return playWayAndBalance
        }
        val strings = playWay.split("&")
        playWayAndBalance[0] = strings[0]
        playWayAndBalance[1] = strings[1]
        return playWayAndBalance
    }

    /**
     * Returns a colour int for a status code: 1 orange, 2 green, 3 blue, 4 grey. Any other code
     * falls back to the same orange as 1 through the early return in the else branch.
     */
    fun getStatus(showStatus: Int): Int {
        return Color.parseColor(
            when (showStatus) {
                1 -> {
                    "#FC8645"
                }
                2 -> {
                    "#88E535"
                }
                3 -> {
                    "#4476F4"
                }
                4 -> {
                    "#666666"
                }
                else -> return Color.parseColor("#FC8645")
            }
        )
    }

    /**
     * @param arrayString 标签集合
     * @param arrayFragment
     * @param view_pager
     * @param magic_indicator
     */
    fun initFragmentList(
        arrayString: java.util.ArrayList<String>,
        arrayFragment: java.util.ArrayList<Fragment>,
        view_pager: ViewPager,
        magic_indicator: MagicIndicator,
        fragmentManager: FragmentManager,
        context: Context?,
        getIndex: (i: Int) -> Unit,
    ) {
        // Empty lists, or lists of different lengths, leave the pager and indicator untouched,
        // because titles and pages are matched by index.
        if (arrayString.isEmpty() || arrayFragment.isEmpty()) {
            return
        }

        if (arrayString.size != arrayFragment.size) {
            return
        }

        val viewPagerAdapter: PagerAdapter = FragmentPageAdapter(fragmentManager, arrayFragment, arrayString)
        view_pager.adapter = viewPagerAdapter

        // Refreshes the pager right after the new adapter is attached.
        viewPagerAdapter.notifyDataSetChanged()

        val commonNavigator = CommonNavigator(context)

        // The tab count comes from the title list, which the guards above keep the same size as
        // the fragment list.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return arrayString.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = XPagerCommonTitleView(context)
                commonPagerTitleView.setText(arrayString[index])
                // The callback fires only when a tab title is clicked; swiping the pager changes
                // the page without calling getIndex.
                commonPagerTitleView.setOnClickListener {
                    view_pager.setCurrentItem(index)
                    getIndex(index)
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // Fixed-width rounded line under the selected tab: 12dp wide, 3dp tall, 3dp corner
                // radius, raised 3dp, in blue. The accelerate and decelerate interpolators shape
                // how its start and end move between tabs.
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.yOffset = ResourcesUtil.dip2px(3F).toFloat()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(Color.parseColor("#0055FE"))
                return indicator
            }
        }

        magic_indicator.setNavigator(commonNavigator)

        // Forwards the pager's page-change events to the indicator so the line and the selected
        // title follow swipes.
        ViewPagerHelper.bind(magic_indicator, view_pager)

    }

    /**
     * @param arrayString 标签集合
     * @param arrayFragment
     * @param view_pager
     * @param magic_indicator
     */
    fun initMagicIndicator(
        arrayString: java.util.ArrayList<String>,
        arrayFragment: java.util.ArrayList<Fragment>,
        view_pager: ViewPager,
        magic_indicator: MagicIndicator,
        fragmentManager: FragmentManager,
        context: Context?
    ) {
        arrayString.isEmpty()

        // No emptiness or size check is done here, so callers must pass title and fragment lists
        // of equal length.
        view_pager.adapter = FragmentPageAdapter(fragmentManager, arrayFragment, arrayString)

        val commonNavigator = CommonNavigator(context)
        // Adjust mode spreads the titles across the full indicator width instead of letting them
        // scroll.
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return arrayString.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                // Normal and selected colours are both #333333, so the colour transition shows no
                // visible change between tabs.
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#333333")
                colorTransitionPagerTitleView.selectedColor =
                    Color.parseColor("#333333")
                colorTransitionPagerTitleView.text = arrayString[index]
                colorTransitionPagerTitleView.textSize = 15F
                // A click here only changes the page; this variant takes no index callback.
                colorTransitionPagerTitleView.setOnClickListener {
                    view_pager.setCurrentItem(index)
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // 60dp wide by 1dp tall blue line, with no rounding or offset.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 60.0).toFloat()
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 1.0).toFloat()
                linePagerIndicator.setColors(Color.parseColor("#0055FE"))
                return linePagerIndicator
            }
        }

        magic_indicator.setNavigator(commonNavigator)

        ViewPagerHelper.bind(magic_indicator, view_pager)
    }

    fun initRecommendList(
        arrayString: java.util.ArrayList<String>,
        arrayFragment: java.util.ArrayList<Fragment>,
        view_pager: NoScrollViewPager,
        magic_indicator: MagicIndicator,
        fragmentManager: FragmentManager,
        context: Context?,
        getIndex: (i: Int) -> Unit,
    ) {
        // Same guards as initFragmentList: both lists must be non-empty and the same length.
        if (arrayString.isEmpty() || arrayFragment.isEmpty()) {
            return
        }

        if (arrayString.size != arrayFragment.size) {
            return
        }

        // Called on the NoScrollViewPager before its adapter is set.
        view_pager.setContentScrollView(true)
        val viewPagerAdapter: PagerAdapter = FragmentPageAdapter(fragmentManager, arrayFragment, arrayString)
        view_pager.adapter = viewPagerAdapter

        viewPagerAdapter.notifyDataSetChanged()

        val commonNavigator = CommonNavigator(context)

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return arrayString.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                // Uses XPagerSupplyCenterTitleView for the titles instead of the common title
                // view.
                val commonPagerTitleView = XPagerSupplyCenterTitleView(context)
                commonPagerTitleView.setText(arrayString[index])
                commonPagerTitleView.setOnClickListener {
                    view_pager.setCurrentItem(index)
                    getIndex(index)
                }
                return commonPagerTitleView
            }

            // Returning null gives the navigator no indicator, so no line is drawn under the
            // selected tab.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }

        magic_indicator.setNavigator(commonNavigator)

        ViewPagerHelper.bind(magic_indicator, view_pager)

    }

    /**
     * 商品价格搜索切换
     */
    fun setCommodity(
        types: Int,
        textView1: TextView,
        textView2: TextView,
        textView3: TextView,
        img1: ImageView,
        img2: ImageView,
        isFirstClick: Boolean = false,
        isClick: Boolean = true,
    ) {
        // Highlights the column given by types in blue and greys the other two. 1 resets both
        // arrow images; 2 and any other value reset only the other column's arrow. With isClick
        // true, the default, the selected column's arrow is left unchanged. With isClick false, it
        // is set from isFirstClick: true gives select_di, false gives select_gao.
        when (types) {
            1 -> {
                textView1.setTextColor(Color.parseColor("#0055FE"))
                textView2.setTextColor(Color.parseColor("#ff333333"))
                textView3.setTextColor(Color.parseColor("#ff333333"))

                img1.setImageResource(R.mipmap.select_not)
                img2.setImageResource(R.mipmap.select_not)
            }

            2 -> {
                textView1.setTextColor(Color.parseColor("#ff333333"))
                textView2.setTextColor(Color.parseColor("#0055FE"))
                textView3.setTextColor(Color.parseColor("#ff333333"))
                img2.setImageResource(R.mipmap.select_not)
                // The early return skips only the arrow update; the text colours above are already
                // applied.
                if (isClick) {
                    return
                }
                if (isFirstClick) {
                    img1.setImageResource(R.mipmap.select_di)
                } else {
                    img1.setImageResource(R.mipmap.select_gao)
                }
            }

            else -> {
                textView1.setTextColor(Color.parseColor("#ff333333"))
                textView2.setTextColor(Color.parseColor("#ff333333"))
                textView3.setTextColor(Color.parseColor("#0055FE"))
                img1.setImageResource(R.mipmap.select_not)
                if (isClick) {
                    return
                }
                if (isFirstClick) {
                    img2.setImageResource(R.mipmap.select_di)
                } else {
                    img2.setImageResource(R.mipmap.select_gao)
                }
            }
        }
    }

    /**
     * EditText设置只可以输入六位小数
     */
    fun setPoint(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Rewrites the field as the user types. Each setText call here runs this watcher
            // again, and each rewrite produces text that no longer meets the condition that caused
            // it, so the calls stop after one more pass.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s: CharSequence = s

                if (s.contains(".")) {
                    // Counts the digits after the point. For "12.34567891" that is 11 - 1 - 2 = 8,
                    // which is over 6, so the text is cut to index 2 + 6 + 1 = 9, giving
                    // "12.345678", and the cursor moves to the end.
                    if (s.length - 1 - s.indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0, s.indexOf(".") + DECIMAL_DIGITS + 1)
                        editText.setText(s)
                        editText.setSelection(s.length)
                    }
                }
                // A lone point, ignoring surrounding blanks and control characters, becomes "0."
                // with the cursor after the point.
                if (s.toString().trim { it <= ' ' } == ".") {
                    s = "0$s"
                    editText.setText(s)
                    editText.setSelection(2)
                }

                // A leading 0 followed by anything other than a point collapses to "0". For
                // example "05" becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim { it <= ' ' }.length > 1) {
                    if (s.toString().substring(1, 2) != ".") {
                        editText.setText(s.subSequence(0, 1))
                        editText.setSelection(1)
                        return
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

        })
    }

    /**
     * 设置删除线
     */
    fun setSTRIKE_THRU_TEXT_FLAG(textView: TextView) {
        // ORs the strike-through bit into the existing paint flags, so flags already set, such as
        // underline, are kept.
        textView.paint.isAntiAlias = true//抗锯齿
        textView.paint.flags = textView.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG //设置TextView Paint 的画笔属性
    }

    /**
     * 显示可用余额
     */
    fun setTextBalance(balance: String): String {
        // Wraps the amount in the fixed label text with full-width parentheses; the amount string
        // is used as given, with no number formatting.
        return "（可用" + balance + "元）"
    }

    /**
     * 设置下划线
     */
    fun setUNDERLINE_TEXT_FLAG(textView: TextView) {
        textView.paint.isAntiAlias = true//抗锯齿
        // Same approach as the strike-through helper, but with the underline bit.
        textView.paint.flags = textView.paint.flags or Paint.UNDERLINE_TEXT_FLAG //设置TextView Paint 的画笔属性
    }

    /**
     * 跳转确认付款页面
     */
    fun startConfirmPaymentFragment(context: Context?, commonOrderBean: CommonOrderBean) {
        val bundle = Bundle()
        // The order is passed whole as a Serializable under the key "orderBean", so the receiving
        // side must read the same key.
        bundle.putSerializable("orderBean", commonOrderBean)
        TurnToActivityUtil.startToFragmentActivity(
            context,
            ConfirmPaymentFragment::class.java,
            bundle
        )
    }

    /***
     * 跳转到他人主页
     * @param context
     * @param userId 用户id
     */
    fun startToOtherPersonalHome(context: Context?, userId: String?) {
        // Null or empty ids return without navigating; otherwise the id is passed under the key
        // "user_id".
        if (userId == null || userId.isEmpty()) {
            return
        }
        val bundle = Bundle()
        bundle.putString("user_id", userId)
        TurnToActivityUtil.startToFragmentActivity(
            context,
            OthersPersonalHomepageFragment::class.java,
            bundle
        )
    }
}
