// Stand-in for the AMap location SDK, which no registry serves: startLocation takes the last fix the
// platform's LocationManager knows (gps, then network), reverse-geocodes it with the platform Geocoder on a
// worker thread and hands the result to the listener on the main thread. Without a fix (or without the
// location permission) the result carries error code 12.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final int ERROR_NO_LOCATION = 12;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation location = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onLocationChanged(location);
                        }
                    }
                });
            }
        }).start();
    }

    private AMapLocation locate() {
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = lm.getAllProviders();
            for (String provider : PROVIDERS) {
                if (fix == null && providers.contains(provider)) {
                    fix = lm.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_LOCATION, "缺少定位权限", 0, 0, "", "", "");
        }
        if (fix == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "获取不到定位结果", 0, 0, "", "", "");
        }
        String address = "";
        String district = "";
        String city = "";
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                address = orEmpty(a.getAddressLine(0));
                district = orEmpty(a.getSubLocality() != null ? a.getSubLocality() : a.getSubAdminArea());
                city = orEmpty(a.getLocality() != null ? a.getLocality() : a.getAdminArea());
            }
        } catch (IOException e) {
            // No address for this fix: the coordinates are still reported.
        }
        return new AMapLocation(0, "success", fix.getLatitude(), fix.getLongitude(), address, district, city);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
