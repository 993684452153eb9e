// 高德地图 SDK 的替身（地图是渲染器）：多边形的顶点。
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

	private final List<LatLng> mPoints = new ArrayList<LatLng>();

	public PolygonOptions add(LatLng point) {
		mPoints.add(point);
		return this;
	}

	public List<LatLng> getPoints() {
		return mPoints;
	}
}
