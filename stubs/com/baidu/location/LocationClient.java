// Stand-in for the Baidu location SDK: reads the device's last known fix from Android's
// LocationManager (GPS, then network) and reports it to the listeners; no fix, no report.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * Reports at most once, synchronously inside start(), and only from cached fixes; Baidu's
     * client delivers its results asynchronously, after start() has returned.
     */
    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                fix = lm.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                fix = null; // no permission or no such provider: no fix
            }
            if (fix != null) break;
        }
        if (fix == null) return;
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
        for (BDLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(location);
        }
    }
}
