// Stand-in for Baidu location (not served by any registry): a plain device stand-in that reports a fixed position; only the members this app calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The location device. While started it delivers fixes of one fixed position (Chongqing, 29.56 N
 * 106.55 E) to the registered listeners on the main looper: one right after start(), then one every
 * scanSpan ms if the option asks for repeats.
 */
public class LocationClient {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) return;
            deliver();
            if (mOption.scanSpan >= 1000) mHandler.postDelayed(this, mOption.scanSpan);
        }
    };

    /** The context is not needed by this device. */
    public LocationClient(Context context) {
    }

    public LocationClient(Context context, LocationClientOption option) {
        this(context);
        setLocOption(option);
    }

    /** Privacy consent switch of the SDK; this device needs none. */
    public static void setAgreePrivacy(boolean agree) {
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option == null ? new LocationClientOption() : new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return new LocationClientOption(mOption);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        mListeners.remove(listener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mDeliver);
    }

    public void restart() {
        stop();
        start();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mDeliver);
    }

    /** Asks for one more fix now (only while started). */
    public int requestLocation() {
        if (!mStarted) return 1;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStarted) deliver();
            }
        });
        return 0;
    }

    private void deliver() {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        BDLocation location = new BDLocation(
                mOption.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                29.56, 106.55, mOption.coorType, time,
                "中国重庆市渝中区民族路", "中国", "重庆市", "重庆市", "渝中区", "民族路");
        for (BDAbstractLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
