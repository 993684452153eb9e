// 高德定位 SDK 的替身（定位是设备，这里只模拟其回调接口）。
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 定位回调：在系统 LocationListener 之外多一个收 AMapLocation 的方法
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
