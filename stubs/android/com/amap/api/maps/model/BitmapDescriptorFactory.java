// 高德地图 SDK 的替身（地图是渲染器）：由资源生成标记图标。
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {

	/**
	 * Decodes no image, unlike AMap.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
