/*
 * Builds and fires navigation Intents from a companion object. Fragment screens are not started
 * directly: the fragment's class name goes under the "fragmentName" extra of an Intent aimed at
 * CommonActivity, and any caller Bundle is merged into the same extras. The login-checking
 * variants read the token held by UserManager and, when it is null or empty, open WxLoginFragment
 * instead of the requested screen. A null context or host launches nothing, because each start
 * call goes through a safe call.
 */
package com.meldara.famouscarassociation.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.example.base.CommonActivity
import com.meldara.famouscarassociation.mvvm.bean.UserManager
import com.meldara.famouscarassociation.view.activityfragments.WxLoginFragment
import com.meldara.famouscarassociation.view.webacitivity.WebActivity

/**
 * 跳转类工具
 */
class TurnToActivityUtil {
    companion object {

        fun startToActivity(context: Context?, clazz: Class<*>) {
            startToActivity(context, clazz, null)
        }

        /**
         * A null bundle adds no extras; otherwise putExtras merges its keys into the Intent's
         * extras.
         */
        fun startToActivity(context: Context?, clazz: Class<*>, bundle: Bundle?) {
            val intent = Intent(context, clazz)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context?.startActivity(intent)
        }

        fun startToFragmentActivity(context: Context?, clazz: Class<*>) {
            startToFragmentActivity(context, clazz, null)
        }

        fun startToFragmentActivity(context: Context?, clazz: Class<*>, bundle: Bundle?) {
            val intent = Intent(context, CommonActivity::class.java)
            // Only the class name travels, so CommonActivity has to resolve the fragment from this
            // string; a Bundle merged next that also holds "fragmentName" overwrites this value.
            intent.putExtra("fragmentName", clazz.name)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            context?.startActivity(intent)
        }

        fun startToFragmentActivityCheckLogin(context: Context?, clazz: Class<*>) {
            if (UserManager.getInstance().userInfo.token.isNullOrEmpty()) {
                // The requested clazz is not passed on, so logging in does not lead on to it from
                // this method.
                startToFragmentActivity(context, WxLoginFragment::class.java)
            } else {
                startToFragmentActivity(context, clazz)
            }
        }

        fun startToFragmentActivityCheckLogin(context: Context?, clazz: Class<*>, bundle: Bundle?) {
            if (UserManager.getInstance().userInfo.token.isNullOrEmpty()) {
                // Without a token the caller's bundle is dropped along with clazz, and only the
                // login fragment is started.
                startToFragmentActivity(context, WxLoginFragment::class.java)
            } else {
                startToFragmentActivity(context, clazz, bundle)
            }
        }

        /**
         * The result comes back to this activity's onActivityResult under the given requestCode.
         */
        fun startToFragmentActivityForResult(activity: Activity?, clazz: Class<*>, bundle: Bundle?, requestCode: Int) {
            val intent = Intent(activity, CommonActivity::class.java)
            intent.putExtra("fragmentName", clazz.name)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            activity?.startActivityForResult(intent, requestCode)
        }

        fun startToFragmentActivityForResult(fragment: Fragment?, clazz: Class<*>, bundle: Bundle?, requestCode: Int) {
            // The context comes from the fragment, and starting through the fragment delivers the
            // result to the fragment's onActivityResult rather than only to its host.
            val intent = Intent(fragment?.context, CommonActivity::class.java)
            intent.putExtra("fragmentName", clazz.name)
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            fragment?.startActivityForResult(intent, requestCode)
        }

        fun startToWebActivity(context: Context?, loadUrl: String?) {
            // Null or empty URLs return before any Intent is built, so this method never opens
            // WebActivity without a "loadUrl" extra.
            if (loadUrl.isNullOrEmpty()) {
                return
            }
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("loadUrl", loadUrl)
            context?.startActivity(intent)
        }
    }
}
