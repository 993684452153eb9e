// 高德定位 SDK 的替身（定位是设备）：一次定位结果，由 LocationManagerProxy 按设置构造。
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private final String mAddress;
	private final AMapLocException mException;

	public AMapLocation(String provider, double latitude, double longitude,
			String address, AMapLocException exception) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		mAddress = address;
		mException = exception;
	}

	/** 完整地址：省市区加街道 */
	public String getAddress() {
		return mAddress;
	}

	/** 错误码为 0 表示定位成功 */
	public AMapLocException getAMapException() {
		return mException;
	}
}
