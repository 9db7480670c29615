/*
 * Keeps one shared location state for the app: a location service wrapper, a single listener and a
 * cached LocationHelperBean. Callers run initService first, then start, which registers the
 * listener once and restarts the service. The listener fills the bean from each result until
 * isLocationSuccess turns true, and stop then halts the service. checkPermission requests fine and
 * background location, calls start with type 4 when both are granted, and reports status 0 or 4 to
 * a registered listener. A city selected through setLocationDetail is remembered and overrides the
 * city of every bean saved afterwards.
 */
package com.meldara.lib_map

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.permissionx.guolindev.PermissionX

class LocationUtil {
    companion object {
        const val KEY = "location"

        /**
         * Null until initService runs; start and stop dereference it with !!, so initService must
         * come first.
         */
        private var locationService: LocationService? = null

        /**
         * Shared result bean, filled by the listener or replaced by setLocationDetail.
         */
        private var locationbean: LocationHelperBean? = null
        private var locationStatus = 0//当前定位状态 0:正在定位 4:需要申请权限
        /**
         * Gate for the listener: while false, callbacks update the bean; start clears it and stop
         * sets it.
         */
        private var isLocationSuccess = false
        /**
         * Last selected city; once it is non-empty, it replaces the city on every bean saved
         * through setLocationDetail.
         */
        private var currentCity: String = ""
        private var permissonCheckListener: ((status: Int) -> Unit)? = null
        private var locationListener: MyLocationListener? = null
        /**
         * Number of callbacks with an empty city since the last start.
         */
        private var emptyCityCount: Int = 0
        /**
         * Tag copied into each bean's which field; checkPermission passes 4 and the default is 1.
         */
        private var type: Int = 1

        fun isLocationSuccess(): Boolean {
            return isLocationSuccess
        }

        fun setLocationSuccess(success: Boolean) {
            isLocationSuccess = success
        }

        /**
         * If nothing has been saved yet, creates and keeps a fallback bean with a fixed city and
         * isSuccess false.
         */
        fun getLocationDetail(): LocationHelperBean? {
            if (locationbean == null) {
                locationbean = LocationHelperBean().apply {
                    city = "重庆市"
                    isSuccess = false
                }
            }
            return locationbean
        }

        /**
         * 记录当前定位
         * @param selectedCity 当前选择的城市
         */
        fun setLocationDetail(bean: LocationHelperBean, selectedCity: String = "") {
            locationbean = bean
            // When selectedCity and currentCity are both empty, the bean keeps its own city.
            // Otherwise a new selectedCity is remembered first, and then the remembered city is
            // written into the bean.
            if (selectedCity.isNotEmpty() || currentCity.isNotEmpty()) {
                if (selectedCity.isNotEmpty()) currentCity = selectedCity
                locationbean!!.city = currentCity
            }
        }

        fun getLocationStatus(): Int {
            return locationStatus
        }

        fun setLocationStatus(status: Int) {
            locationStatus = status
        }

        // 检查定位权限
        @SuppressLint("CheckResult")
        fun checkPermission(
            context: Context,
            isFirsLoad: Boolean = false
        ) {
            PermissionX.init(context as FragmentActivity)
                .permissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
                .onExplainRequestReason { scope, deniedList ->
                    scope.showRequestReasonDialog(
                        deniedList,
                        "名车联需要您同意以下权限才能正常使用",
                        "确定",
                        "取消"
                    )
                }
                .request { allGranted, _, _ ->
                    if (allGranted) {
                        setLocationStatus(0)
                        Log.e("000000", "checkPermission: ")
                        start(4)
                    } else {
                        setLocationStatus(4)
                    }
                    // The listener receives the status in both branches; when permission is
                    // granted, start has already been called by this point.
                    permissonCheckListener?.invoke(getLocationStatus())
                }
        }

        fun permissonCheckListener(listener: (status: Int) -> Unit) {
            LocationUtil.permissonCheckListener = listener
        }

        /**
         * 设置appContext
         * @param application Application
         */
        fun initService(application: Application) {
            locationService = LocationService(application)
        }

        /**
         * 启动定位
         */
        fun start(types: Int = 1) {
            // The listener reads type while filling the bean, so it has to be set before the
            // service starts.
            type = types
            // Registering only once stops repeated start calls from adding a second listener.
            if (locationListener == null) {
                locationListener = MyLocationListener()
                locationService!!.registerListener(locationListener)
            }
            // Clears the gate so the listener accepts the next callbacks, and gives an empty city
            // its retries again.
            setLocationSuccess(false)
            emptyCityCount = 0
            locationService!!.start()
        }

        /**
         * 停止定位
         */
        fun stop() {
            // The flag is set first so that callbacks arriving before the service halts are
            // ignored.
            setLocationSuccess(true)
            locationService!!.stop()
        }

        /**
         * 释放
         */
        fun unregister() {
            // Does nothing if no listener is registered; after this runs, start registers a fresh
            // listener.
            locationListener?.let {
                locationService?.unregisterListener(it)
                locationListener = null
                locationService?.stop()
            }
        }

        fun isOpenLocationFunction(context: Context): Boolean {
            val locationManager =
                context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Only the GPS provider is checked, so network-only location counts as off.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        class MyLocationListener : BDAbstractLocationListener() {
            /**
             * 实现定位回调监听
             */
            override fun onReceiveLocation(location: BDLocation) {
                // Creates the bean if getLocationDetail has not done so already.
                if (locationbean == null) locationbean = LocationHelperBean()
                if (!isLocationSuccess) {
                    locationbean!!.apply {
                        addrStr = location.addrStr
                        country = location.country
                        province = location.province
                        city =
                            if (location.city.isNullOrEmpty()) "重庆市" else location.city
                        district = location.district
                        street = location.street
                        longitude = location.longitude
                        latitude = location.latitude
                        isSuccess = true
                        which = type
                        // 城市为空时最多再等几次回调
                        if (location.city.isNullOrEmpty() && emptyCityCount <= 2) emptyCityCount++
                        else {
                            // Trace: callbacks with an empty city raise the count from 0 to 1,
                            // then 2, then 3, and the fourth one falls through to this save with
                            // the fallback city. A non-empty city is saved at once. The fields
                            // above are written on every pass, so the skipped passes still update
                            // the bean.
                            setLocationDetail(this)
                            // stop sets isLocationSuccess, so later callbacks leave the bean alone
                            // until the next start.
                            stop()
                        }
                    }
                }
            }

            /**
             * A diagnostic message that arrives before success ends the attempt: the bean is
             * marked failed with the fallback city and saved, and then the service stops.
             */
            override fun onLocDiagnosticMessage(
                locType: Int,
                diagType: Int,
                diagMessage: String?
            ) {
                super.onLocDiagnosticMessage(locType, diagType, diagMessage)
                if (locationbean == null) locationbean = LocationHelperBean()
                if (!isLocationSuccess) {
                    locationbean?.apply {
                        isSuccess = false
                        city = "重庆市"
                        which = type
                    }
                    locationbean?.let {
                        // If a city was selected earlier, setLocationDetail replaces the fallback
                        // city with it.
                        setLocationDetail(it)
                    }
                    stop()
                }
            }
        }
    }
}
