// Stand-in for the AMap location SDK, which no registry serves: receives the fix of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
