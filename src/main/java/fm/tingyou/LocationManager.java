/*
 * Wraps one Baidu LocationClient per application and remembers the latest non-null fix it
 * delivers. with() returns the shared instance, creating it on first use or when the application
 * context changes. start() begins updates, and getLastKnownLocation reads the cached fix, which
 * stays null until the listener first receives one.
 */
package fm.tingyou;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One location client for the app; keeps the last fix it reported.
 */
public class LocationManager {
    private static LocationManager instance;

    private final Context context;
    private final LocationClient client;
    /**
     * volatile, so a fix written by the listener callback is seen by readers on any thread.
     */
    private volatile BDLocation lastLocation;

    private LocationManager(Context context) {
        this.context = context;
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null report is skipped, so the previous fix is kept.
                if (location != null) {
                    lastLocation = location;
                }
            }
        });
    }

    public static synchronized LocationManager with(Context context) {
        // Only the application context is stored, so the static instance holds no activity.
        Context app = context.getApplicationContext();
        // A new application (e.g. a new test) gets a new instance.
        if (instance == null || instance.context != app) {
            instance = new LocationManager(app);
        }
        return instance;
    }

    public void start() {
        client.start();
    }

    /**
     * The last fix reported since start(), or null.
     */
    public BDLocation getLastKnownLocation() {
        return lastLocation;
    }
}
