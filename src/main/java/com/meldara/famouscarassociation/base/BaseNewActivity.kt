/*
 * Hosts each screen in a shared layout that has a title bar and a content frame. initLayout sets
 * that layout, stores the frame in flContent and wires the back and close buttons. Subclasses then
 * put their own content into flContent through addView or bindLayout, so initLayout must run first
 * because flContent is lateinit. showListData merges one page of results into a backing list for
 * paged refresh and load-more. The navigation helpers hand off to TurnToActivityUtil.
 */
package com.meldara.famouscarassociation.base

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.example.base.BaseMActivity
import com.example.base.ClickAction
import com.example.base.LoadViewHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.meldara.famouscarassociation.R
import com.meldara.famouscarassociation.util.TurnToActivityUtil

abstract class BaseNewActivity<T : BaseNewViewModel<*>> : BaseMActivity<T>(),
    ClickAction {
    var isInit = false
    var pageIndex = 1
    /**
     * Nullable. showListData skips its empty-state and content calls when this is null.
     */
    var loadViewHelper : LoadViewHelper? = null
    lateinit var flContent: FrameLayout
    /**
     * Read only inside initLayout, so it must be set before that runs to have any effect.
     */
    var showClose = false

    /**
     * Forwards every result to each fragment currently attached to supportFragmentManager, so
     * fragments receive results for requests the activity started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (supportFragmentManager.fragments.size > 0) {
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                fragment.onActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    /**
     * Clears the frame first, so each call replaces any earlier content. Inflating with a root
     * returns flContent itself, not the new child. A layoutId of 0 or below returns null, and no
     * exception reaches the caller.
     */
    fun addView(layoutId: Int): View ?{
        return if (layoutId > 0) {
            flContent.removeAllViews()
            layoutInflater.inflate(layoutId, flContent)
        } else {
            try {
                throw Exception("layout ID can not be 0")
            } catch (e: Exception) {
                null
            }
        }
    }
    /**
     * A null view leaves the frame untouched and returns null.
     */
    fun addView(view: View?): View?{
        return if (view != null) {
            flContent.removeAllViews()
            flContent.addView(view)
            view
        } else {
            try {
                throw Exception("view can not be null")
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * The close button is shown and wired only if showClose was already true here.
     */
    override fun initLayout() {
        setContentView(R.layout.activity_common_layout)
        flContent = findViewById(com.example.base.R.id.fl_content)
        if (showClose) {
            findViewById<RelativeLayout>(R.id.close_rl).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.close_rl).setOnClickListener { finish() }
        }
        findViewById<RelativeLayout>(R.id.back_rl).setOnClickListener { onBackPressed() }
    }

    fun setTitle(title: String?){
        findViewById<TextView>(R.id.title_tv).text = title?:""
    }

    fun getTitleFl() : FrameLayout {
        return findViewById(R.id.title_fl)
    }

    fun getTitleTv() : TextView {
        return findViewById(R.id.title_tv)
    }

    fun hideTitle(){
        findViewById<FrameLayout>(R.id.title_fl).visibility = View.GONE
    }

    fun setRightImg(imgRes: Int){
        val drawable: Drawable = this.resources.getDrawable(imgRes)
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.right_tv).setCompoundDrawables(null, null, drawable, null)
    }

    fun setRightImg(imgRes: Int, block: () -> Unit){
        val drawable: Drawable = this.resources.getDrawable(imgRes)
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        findViewById<TextView>(R.id.right_tv).setCompoundDrawables(null, null, drawable, null)
        // Each call replaces any earlier click listener on right_tv, including one set by
        // setRightAction.
        findViewById<TextView>(R.id.right_tv).setOnClickListener {
            block()
        }
    }

    fun setRightText(s: String){
        findViewById<TextView>(R.id.right_tv).text = s
    }

    fun setRightAction(s: String, block: () -> Unit){
        findViewById<TextView>(R.id.right_tv).text = s
        findViewById<TextView>(R.id.right_tv).setOnClickListener {
            block()
        }
    }

    fun setRightColor(color: Int){
        findViewById<TextView>(R.id.right_tv).setTextColor(color)
    }

    //绑定视图布局
    fun <D : ViewDataBinding> bindLayout(layoutId: Int): D? {
        var binding: D? = null
        if (layoutId > 0) {
            flContent.removeAllViews()
            // Attaches the binding's root to flContent. Setting lifecycleOwner lets
            // LiveData-backed expressions update with this activity's lifecycle.
            binding = DataBindingUtil.inflate(
                layoutInflater,
                layoutId,
                flContent,
                true
            )
            // When no binding is produced, the layout is inflated plainly into the cleared frame,
            // but the method still returns null.
            if (binding == null) {
                flContent.removeAllViews()
                layoutInflater.inflate(layoutId,flContent)
            } else
                binding.lifecycleOwner = this
        }
        return binding
    }

    /**
     * Returns the page index the caller should keep. Both finish calls always stop the refresh and
     * load-more indicators. For example, page 1 with no items clears the list, shows the empty
     * state and returns 1. Page 3 with 10 items appends them and returns 3. Page 3 with no items
     * leaves the list as it is and returns 2, so the next load-more asks for page 3 again.
     */
    fun <T> showListData(refreshLayout: SmartRefreshLayout, pageIndex: Int, getData: ArrayList<T>, dataList: ArrayList<T>): Int{
        loadViewHelper?.showContent()
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()
        if (pageIndex == 1 && getData.size == 0) {
            dataList.clear()
            loadViewHelper?.showEmpty("暂无数据", refreshLayout)
        } else {
            if (pageIndex == 1)
                dataList.clear()
            else if (getData.size == 0)
                return pageIndex-1
            dataList.addAll(getData)
        }
        return pageIndex
    }

    /*
     * 跳转
     */
    fun startToActivity(clazz: Class<*>) {
        TurnToActivityUtil.startToActivity(this, clazz)
    }

    /*
     * 跳转
     */
    fun startToActivity(clazz: Class<*>, bundle: Bundle?) {
        TurnToActivityUtil.startToActivity(this, clazz, bundle)
    }

    /*
     * 跳转
     */
    fun startToFragmentActivity(clazz: Class<*>) {
        TurnToActivityUtil.startToFragmentActivity(this, clazz)
    }

    /*
     * 跳转
     */
    fun startToFragmentActivity(clazz: Class<*>, bundle: Bundle?) {
        TurnToActivityUtil.startToFragmentActivity(this, clazz, bundle)
    }

    /*
     * 跳转
     */
    fun startToWebActivity(loadUrl: String?) {
        // A null or empty URL opens nothing.
        if (loadUrl == null || loadUrl.isEmpty()) return
        TurnToActivityUtil.startToWebActivity(this,loadUrl)
    }
}
