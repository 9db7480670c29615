/*
 * Shows a web page inside this screen: initData reads the "loadUrl" intent extra and, when it is
 * neither null nor empty, builds an AgentWeb view in the fl_content container and loads that
 * address. The chrome client copies each page title into title_tv. The close button always
 * finishes, while the back button first walks the web history. Lifecycle callbacks and key presses
 * are passed on to the AgentWeb instance through null-safe calls, so a screen opened without a URL
 * simply stays blank.
 */
package com.meldara.famouscarassociation.view.webacitivity

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.example.base.BaseEmptyViewModel
import com.example.base.BaseMActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.meldara.famouscarassociation.R

/**
 * web
 */
class WebActivity : BaseMActivity<BaseEmptyViewModel>() {
    /**
     * Stays null when no URL was supplied, and every later use tolerates that through safe calls.
     */
    private var mAgentWeb: AgentWeb? = null

    /**
     * onPageStarted does nothing and shouldOverrideUrlLoading defers to the library's default, so
     * this client changes no navigation itself.
     */
    private val mWebViewClient: WebViewClient = object : WebViewClient() {
        override fun onPageStarted(webview: WebView?, url: String?, favicon: Bitmap?) {}

        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    private val mWebChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            findViewById<TextView>(R.id.title_tv).text = title
        }
    }

    /**
     * Answers false for every url, permission list and action it is asked about.
     */
    private var mPermissionInterceptor: PermissionInterceptor =
        PermissionInterceptor { url, permissions, action -> false }

    override fun initData() {
        val loadUrl = intent.getStringExtra("loadUrl")
        if (!(TextUtils.isEmpty(loadUrl))) {
            mAgentWeb = AgentWeb.with(this)//传入Activity
                .setAgentWebParent(
                    findViewById<FrameLayout>(R.id.fl_content),
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setWebChromeClient(mWebChromeClient) //setWebChromeClient
                .setWebViewClient(mWebViewClient) //setWebViewClient
                .setPermissionInterceptor(mPermissionInterceptor) //权限拦截
                .setMainFrameErrorView(
                    R.layout.agentweb_error_page,
                    -1
                ) //加载出错时显示的页面
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他页面时，弹窗质询用户前往其他应用
                .interceptUnkownUrl() // 拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready()
                .go(loadUrl)

            // The object is exposed to page scripts under the name android, and only when a page
            // was loaded, since the holder is reached through mAgentWeb.
            val jsInterfaceHolder = mAgentWeb?.jsInterfaceHolder
            jsInterfaceHolder?.addJavaObject("android", AndroidInterface())	// Interact with the web
        }
    }


    override fun initLayout() {
        setContentView(R.layout.common_layout)
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.close_rl).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.back_rl).setOnClickListener {
            // back() returns false once there is no page history left, and then the screen closes,
            // as it does when there is no web view.
            val back = mAgentWeb?.back() == true
            if (!back) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb?.webLifeCycle?.onDestroy()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first, so the back key can step through page history; only when it
        // declines, or no web view exists, does normal activity handling run.
        if (mAgentWeb?.handleKeyEvent(keyCode, event) == true) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The web view is paused before the activity's own pause and resumed before its own resume.
     */
    override fun onPause() {
        mAgentWeb?.webLifeCycle?.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }
}
