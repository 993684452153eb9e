// 高德地图 SDK 的替身（地图是渲染器）：经纬度坐标。
package com.amap.api.maps.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	/**
	 * Stores coordinates unclamped, unlike AMap.
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
