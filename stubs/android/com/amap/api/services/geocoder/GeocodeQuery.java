// 高德搜索 SDK 的替身（地点数据来自 stubs/amap-places.txt）：地理编码的查询条件。
package com.amap.api.services.geocoder;

public class GeocodeQuery {

	private final String mLocationName;

	/**
	 * @param locationName 地址
	 * @param city 城市名或城市编码；地点表里都是重庆的地点，不按城市筛选
	 */
	public GeocodeQuery(String locationName, String city) {
		mLocationName = locationName;
	}

	public String getLocationName() {
		return mLocationName;
	}
}
