// 高德地图 SDK 的替身（地图是渲染器）：标记图标，只记下图片资源。
package com.amap.api.maps.model;

public class BitmapDescriptor {

	private final int mResourceId;

	public BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}
}
