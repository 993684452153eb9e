// 高德搜索 SDK 的替身（地点数据来自 stubs/amap-places.txt）：搜索出错时抛出的异常。
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}
