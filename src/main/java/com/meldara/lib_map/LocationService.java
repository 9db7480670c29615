/*
 * Keeps one Baidu LocationClient per instance, built on the application context and given
 * getDefaultLocationClientOption before first use. start, stop and setLocationOption each check
 * isStarted and act inside the same lock, so concurrent callers see a consistent started state.
 * setLocationOption stops a running client before swapping the options and does not restart it, so
 * callers must call start again to get fixes with the new settings. Listeners are added and
 * removed on the client directly, and a registered listener keeps getting fixes until it is
 * removed.
 */
package com.meldara.lib_map;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps Baidu's LocationClient with the app's settings: high accuracy with GPS, bd09ll
 * coordinates, address included, a fix every 3 s while started.
 */
public class LocationService {
    /**
     * Built from the application context, so the client does not keep an activity alive.
     */
    private final LocationClient client;
    private final Object lock = new Object();

    public LocationService(Context context) {
        synchronized (lock) {
            client = new LocationClient(context.getApplicationContext());
            client.setLocOption(getDefaultLocationClientOption());
        }
    }

    /**
     * Static and returns a fresh object each call, so a caller can take these defaults, change one
     * setting and pass the result to setLocationOption without touching the running client.
     */
    public static LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(3000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setNeedDeviceDirect(false);
        option.setLocationNotify(false);
        option.setIgnoreKillProcess(true);
        option.setIsNeedLocationPoiList(false);
        option.SetIgnoreCacheException(false);
        option.setOpenGps(true);
        option.setIsNeedAltitude(false);
        return option;
    }

    /** A null listener is ignored; returns whether one was registered. */
    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * On null the current options stay and false comes back; otherwise a started client is left
     * stopped after the swap.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
        return true;
    }

    public void start() {
        synchronized (lock) {
            // The isStarted check makes repeated start calls harmless instead of starting the
            // client twice.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }

    /**
     * Reads the client's own state without the lock, so it reflects whatever start or stop last
     * finished.
     */
    public boolean isStart() {
        return client.isStarted();
    }
}
