// 高德搜索 SDK 的替身（地点数据来自 stubs/amap-places.txt）：地理编码得到的一个地点。
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {

	private final String mCity;
	private final String mDistrict;
	private final LatLonPoint mLatLonPoint;

	public GeocodeAddress(String city, String district, LatLonPoint latLonPoint) {
		mCity = city;
		mDistrict = district;
		mLatLonPoint = latLonPoint;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public LatLonPoint getLatLonPoint() {
		return mLatLonPoint;
	}
}
