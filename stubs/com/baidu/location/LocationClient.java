/*
 * Stand-in for Baidu's LocationClient (a device's location service, which can't be had here).
 * start() reports one fix, on the main looper, to each registered listener. The fix comes from
 * the system property "etaoxue.location", "latitude,longitude,province,city", so that runs and
 * tests choose it.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final String LOCATION_PROPERTY = "etaoxue.location";
    private static final String DEFAULT_LOCATION = "30.6598,104.0657,四川省,成都市";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * One fix per start, taken from the property; Baidu's client keeps reporting the device's
     * fixes while started.
     */
    public void start() {
        started = true;
        String[] fix = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        final BDLocation location = new BDLocation(Double.parseDouble(fix[0].trim()),
                Double.parseDouble(fix[1].trim()), fix.length > 2 ? fix[2].trim() : null,
                fix.length > 3 ? fix[3].trim() : null);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
