// 高德地图 SDK 的替身（地图是渲染器）：地图上的多边形，contains 做真实的点在多边形内判断。
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

	private final List<LatLng> mPoints;

	public Polygon(List<LatLng> points) {
		mPoints = new ArrayList<LatLng>(points);
	}

	/**
	 * 射线法：从该点向东引水平射线，与边相交奇数次即在多边形内
	 */
	public boolean contains(LatLng point) {
		boolean inside = false;
		int n = mPoints.size();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			LatLng a = mPoints.get(i);
			LatLng b = mPoints.get(j);
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
					&& point.longitude < (b.longitude - a.longitude)
							* (point.latitude - a.latitude)
							/ (b.latitude - a.latitude) + a.longitude) {
				inside = !inside;
			}
		}
		return inside;
	}
}
