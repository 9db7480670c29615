/*
 * Configures app-wide services once at process start: the HTTP layer receives its host, channel,
 * version, device id and model first, then crash reporting, scanner, event bus, city location,
 * resources and WeChat sharing are set up, and the LocationService instance is created last.
 */
package com.meldara.famouscarassociation

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.app.library.dr.wxshare.WxShareManager
import com.example.base.BaseApplication
import com.example.base.utils.AppUtil
import com.example.base.utils.ResourcesUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.bugly.Bugly
import com.meldara.lib_common.util.InitUtil
import com.meldara.lib_map.LocationService
import com.meldara.lib_map.LocationUtil
import com.meldara.lib_net.HttpBuilder
import com.meldara.lib_net.HttpUtil

class MyApplication : BaseApplication() {

    /**
     * Set at the end of onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var locationService: LocationService

    /**
     * 渠道
     */
    private val xChannel: String
        get() {
            // The JPUSH_CHANNEL meta-data value is read only while channel is null or empty and is
            // stored back into channel, so later reads reuse it; if the key is absent from the
            // meta-data the getter returns "default".
            if (channel.isNullOrEmpty()) {
                val appInfo = this.packageManager.getApplicationInfo(
                    this.packageName,
                    PackageManager.GET_META_DATA
                )
                channel = appInfo.metaData.getString("JPUSH_CHANNEL")
            }
            return channel ?: "default"
        }

    override fun onCreate() {
        super.onCreate()

        //Http初始化
        val url = HttpUtil.getAppMetaDataString(this, "HOST", "")
        // A null HOST value is turned into an empty base URL rather than passed on as null.
        HttpBuilder.initHttp(false, url ?: "")
        HttpBuilder.setChannel(xChannel)
        val versionName = AppUtil.getAppVersionName(this)
        HttpBuilder.setVersion(versionName)
        //Get ANDROID_ID
        val androidId = Settings.System.getString(
            contentResolver,
            Settings.Secure.ANDROID_ID
        )
        HttpBuilder.setANDROID_ID(androidId)
        //Get手机型号
        val model = Build.MODEL
        // Spaces are stripped from the model name, so "Pixel 7" is sent as "Pixel7".
        HttpBuilder.setMODEL(model.replace(" ", ""))

        // 初始化错误日志收集
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false)

        // 初始化扫一扫
        InitUtil.initZxinglibrary(this)

        //初始化LiveBus
        InitUtil.initLiveBus()

        //LocationUtil  城市定位
        LocationUtil.initService(this)

        LiveEventBus.config()
            .autoClear(true)
            .lifecycleObserverAlwaysActive(true)

        // 初始化资源工具类
        ResourcesUtil.init(this.resources)

        //微信分享初始化
        WxShareManager.instance.init(this, "YOUR_WX_APP_ID")

        locationService = LocationService(this)
    }

}
