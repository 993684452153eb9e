// 高德搜索 SDK 的替身（地点数据来自 stubs/amap-places.txt）：地理编码结果。
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {

	private final List<GeocodeAddress> mAddressList;

	public GeocodeResult(List<GeocodeAddress> addressList) {
		mAddressList = addressList;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return mAddressList;
	}
}
