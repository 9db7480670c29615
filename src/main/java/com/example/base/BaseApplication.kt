/*
 * Sets up app-wide state once when the process starts. onCreate calls init, which stores the
 * instance for static access and then sets the pull-to-refresh defaults, starts ARouter and
 * assigns the WebView data directory. Subclasses that override init should call the super version
 * so these steps still run.
 */
package com.example.base

import android.content.Context
import android.os.Build
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.example.base.utils.AppUtil
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.footer.BallPulseFooter

open abstract class BaseApplication : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        init()
    }



    open fun init() {
        // Stores this as instance before the other steps, so any code can reach the application
        // context statically once init has run.
        instance = this
        initSmartLayout()
        initRout()
        initWebView()
    }

    /**
     * 初始化web
     */
    private fun initWebView() {
        // Since Android 9, WebView will not share one data directory between processes of the same
        // app. Every process whose name differs from the package name, meaning any process other
        // than the main one, gets its own suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            var processName = getProcessName()
            var packInfo = AppUtil.getPackageInfo(this)
            if (packInfo.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    fun initRout() {
        ARouter.init(this)
    }

    companion object {
        var channel: String?= null
        lateinit var instance: BaseApplication
    }

    fun initSmartLayout() {
        //全局设置（优先级最低，如果有其他的设置将会覆盖本处设置）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context: Context, layout: RefreshLayout ->
            return@setDefaultRefreshHeaderCreator MaterialHeader(context).setColorSchemeColors(resources.getColor(R.color.text_black))
        }

        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
            return@setDefaultRefreshFooterCreator BallPulseFooter(context).setAnimatingColor(resources.getColor(R.color.text_black))
        }
    }
}
