// 高德定位 SDK 的替身（定位是设备）：定位结果附带的错误信息，0 表示定位成功。
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	private final int mErrorCode;

	public AMapLocException(int errorCode, String errorMessage) {
		super(errorMessage);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
