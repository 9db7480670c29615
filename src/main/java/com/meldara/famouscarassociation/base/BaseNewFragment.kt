/*
 * Base fragment that inflates one shared page shell with a title bar, right-side buttons and a
 * content frame; subclasses load their own layout into that frame with addView. initView inflates
 * the shell into mRootView. initOperation then wires the back and close buttons, builds a
 * LoadViewHelper whose retry action calls requestError, and binds pull-to-refresh and load-more to
 * the onRefresh and onLoadMore hooks. Paged lists keep pageIndex in step through showListData. The
 * CheckLogin navigation helpers open WxLoginFragment instead of the target when the stored user
 * token is null or empty.
 */
package com.meldara.famouscarassociation.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.base.BaseMFragment
import com.example.base.ClickAction
import com.example.base.LoadViewHelper
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.util.TurnToActivityUtil
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment

abstract class BaseNewFragment<T : BaseNewViewModel<*>> : BaseMFragment<T>(),ClickAction {
    /**
     * One-based page number; showListData treats 1 as the first page and clears the list for it.
     */
    @JvmField
    var pageIndex = 1
    /**
     * Read only in initOperation, so it must be set before that runs for the close button to
     * appear.
     */
    var showClose = false

    open fun onLoadMore() {
    }

    open fun onRefresh() {
    }

    open fun requestError() {

    }

    /**
     * Stays null until initOperation creates it, so earlier showListData calls skip the content
     * and empty states.
     */
    @JvmField
    var loadViewHelper: LoadViewHelper? = null
    @JvmField
    var isInit = false

    fun getPageIndex() = pageIndex
    fun setPageIndex(index: Int) { pageIndex = index }
    fun getLoadViewHelper() = loadViewHelper
    fun setLoadViewHelper(helper: LoadViewHelper?) { loadViewHelper = helper }
    fun setInit(init: Boolean) { isInit = init }

    /**
     * Runs the superclass loading first, then hands off to the subclass's initData.
     */
    override fun onLoadData() {
        super.onLoadData()
        initData()
    }

    abstract fun initData()

    private fun addRootView(inflater: LayoutInflater, layoutId: Int, container: ViewGroup?) {
        mRootView = inflater.inflate(layoutId, container, false)
    }


    /**
     * Clears fl_content, then inflates the layout into it. Because a root is passed, inflate
     * returns the fl_content container, not the inflated layout's own root. A layoutId of 0 or
     * less changes nothing and returns null. The fragment's view must already exist, or
     * requireView throws.
     */
    fun addView(layoutId: Int): View? {
        var view: View? = null
        if (layoutId > 0) {
            requireView().findViewById<FrameLayout>(R.id.fl_content).removeAllViews()
            view = layoutInflater.inflate(layoutId, requireView().findViewById(R.id.fl_content))
        } else {
            try {
                throw Exception("layout ID can not be 0")
            } catch (e: Exception) {
            }
        }
        return view
    }
    /**
     * Looks up views in mRootView, which initView sets, so this works before the view is handed
     * back to the fragment.
     */
    override fun <V : View?> findViewById(id: Int): V {
        return mRootView.findViewById(id)
    }

    /**
     * Gives a white status bar with dark icons, and keeps content out from under the status bar.
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f) //原理：如果当前设备支持状态栏字体变色，会设置状态栏字体为黑色，如果当前设备不支持状态栏字体变色，会使当前状态栏加上透明度，否则不执行透明度
                .init()
    }

    /**
     * The shell layout must contain back_rl; close_rl is only looked up when showClose is true.
     * Both buttons close the hosting activity.
     */
    override fun initOperation() {
        if (showClose){
            requireView().findViewById<RelativeLayout>(R.id.close_rl).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.close_rl).setOnClickListener {
                activity?.finish()
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.back_rl).setOnClickListener {
            activity?.finish()
        }
        // The retry action on the error view calls requestError, which subclasses override to
        // reload.
        loadViewHelper = object : LoadViewHelper(context) {
            override fun action() {
                requestError()
            }
        }

        // The refresh_layout lookup is null-safe, so layouts without a refresh view skip the listeners.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.run {
            setOnRefreshListener {
                onRefresh()
            }
            setOnLoadMoreListener {
                onLoadMore()
            }

        }

    }


    /**
     * Every subclass gets the same activity_common_layout shell; page content goes in through
     * addView.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        addRootView(inflater,R.layout.activity_common_layout,container)
        return mRootView
    }


    /**
     * A null title shows as empty text.
     */
    fun setTitle(title: String?) {
        requireView().findViewById<TextView>(R.id.title_tv).text = title ?: ""
    }

    val titleTv: TextView
        get() = requireView().findViewById(R.id.title_tv)

    val titleFl: FrameLayout
        get() = requireView().findViewById(R.id.title_fl)

    val rightLayout: RelativeLayout
        get() = requireView().findViewById(R.id.rl_right)

    fun setRightText(text: String) {
        requireView().findViewById<TextView>(R.id.right_tv).text = text
    }

    fun setRightColor(color: Int) {
        requireView().findViewById<TextView>(R.id.right_tv).setTextColor(color)
    }

    /**
     * The text goes on right_tv, but the click is set on the rl_right container so the whole right
     * area can be tapped.
     */
    fun setRightAction(text: String, block: () -> Unit) {
        requireView().findViewById<TextView>(R.id.right_tv).text = text
        requireView().findViewById<RelativeLayout>(R.id.rl_right).setOnClickListener {
            block()
        }
    }

    fun setRightAction(block: () -> Unit) {
        requireView().findViewById<RelativeLayout>(R.id.rl_right).setOnClickListener {
            block()
        }
    }


    fun hideTitle() {
        requireView().findViewById<FrameLayout>(R.id.title_fl).visibility = View.GONE
    }



    /**
     * setCompoundDrawables uses the drawable's bounds as given, so they are first set to its
     * minimum size; the image sits to the right of the text.
     */
    fun setRightImg(resId: Int) {
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.right_tv).setCompoundDrawables(null, null, drawable, null)
    }
    /**
     * Same as setRightImg, but on the second right-hand slot, righttwo_tv.
     */
    fun setRightTwoImg(resId: Int) {
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.righttwo_tv).setCompoundDrawables(null, null, drawable, null)
    }
    fun setRightTwoImg(resId: Int,block:()->Unit) {
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.righttwo_tv).setCompoundDrawables(null, null, drawable, null)
        requireView().findViewById<RelativeLayout>(R.id.rl_righttwo).setOnClickListener {
            block()
        }
    }
    fun setRightImg(resId: Int,block:()->Unit) {
        val drawable = resources.getDrawable(resId)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        requireView().findViewById<TextView>(R.id.right_tv).setCompoundDrawables(null, null, drawable, null)
        requireView().findViewById<RelativeLayout>(R.id.rl_right).setOnClickListener {
            block()
        }
    }

    fun finish() {
        activity?.finish()
    }

    /**
     * Merges one fetched page into dataList and returns the page index the caller should keep. The
     * loading states end either way. Page 1 with 0 items clears the list and shows the empty view
     * when isShowEmpty is true and refreshLayout is set; it returns 1. Page 1 with 10 items
     * replaces the list and returns 1. Page 3 with 0 items leaves the list alone and returns 2, so
     * the next load-more asks for page 3 again.
     */
    fun <T> showListData(refreshLayout: SmartRefreshLayout?, pageIndex: Int, getData: java.util.ArrayList<T>, dataList: java.util.ArrayList<T>,isShowEmpty:Boolean=true): Int {
        var index = pageIndex
        loadViewHelper?.showContent()
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
        if (index == 1 && getData.size == 0) {
            dataList.clear()
            if (isShowEmpty && refreshLayout != null)
                loadViewHelper?.showEmpty("暂无数据", refreshLayout)
        } else {
            if (index == 1) {
                dataList.clear()
            } else if (getData.size == 0) {
                // Steps back from the empty page so it is not counted as loaded.
                index--
                return index
            }
            dataList.addAll(getData)
        }
        return index

    }

    fun startToActivity(clazz: Class<*>) {
        TurnToActivityUtil.startToActivity(context, clazz)
    }

    fun startToActivity(clazz: Class<*>, bundle: Bundle?) {
        TurnToActivityUtil.startToActivity(context, clazz, bundle)
    }

    fun startToFragmentActivity(clazz: Class<*>) {
        TurnToActivityUtil.startToFragmentActivity(context, clazz)
    }

    fun startToFragmentActivity(clazz: Class<*>, bundle: Bundle?) {
        TurnToActivityUtil.startToFragmentActivity(context, clazz, bundle)
    }

    /**
     * A null or empty token counts as logged out and opens the login fragment without the target.
     */
    fun startToFragmentActivityCheckLogin(clazz: Class<*>) {
        if (UserManager.getInstance().userInfo.token.isNullOrEmpty()) {
            startToFragmentActivity(WxLoginFragment::class.java)
        } else {
            TurnToActivityUtil.startToFragmentActivity(context, clazz)
        }

    }

    fun startToFragmentActivityCheckLogin(clazz: Class<*>, bundle: Bundle?) {
        if (UserManager.getInstance().userInfo.token.isNullOrEmpty()) {
            startToFragmentActivity(WxLoginFragment::class.java)
        } else {
            TurnToActivityUtil.startToFragmentActivity(context, clazz, bundle)
        }

    }



    /**
     * A null or empty URL opens nothing.
     */
    fun startToWebActivity(loadUrl: String?) {
        if (loadUrl.isNullOrEmpty())
            return
        TurnToActivityUtil.startToWebActivity(context, loadUrl)
    }

    /**
     * Only the token is checked; loadUrl is passed on as given.
     */
    fun startToWebActivityCheckLogin(loadUrl: String?) {
        if (UserManager.getInstance().userInfo.token.isNullOrEmpty()) {
            startToFragmentActivity(WxLoginFragment::class.java)
        } else {
            TurnToActivityUtil.startToWebActivity(context, loadUrl)
        }

    }

    /**
     * Handles the result itself first, then passes it on to every child fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //向child下发onActivityResult回调
        if (childFragmentManager.fragments.size > 0) {
            childFragmentManager.fragments.forEach { f ->
                f.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
