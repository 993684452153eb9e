// 高德地图 SDK 的替身（地图是渲染器）：一次镜头变化，中心点或缩放级别可缺省。
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	/** 为 null 时不改中心点 */
	final LatLng target;
	/** 为 NaN 时不改缩放级别 */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
