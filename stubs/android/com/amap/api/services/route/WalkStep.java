// 高德搜索 SDK 的替身（路线是两点间的直线）：步行路线的一段，带它经过的点。
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkStep {

	private final List<LatLonPoint> mPolyline;

	public WalkStep(List<LatLonPoint> polyline) {
		mPolyline = polyline;
	}

	public List<LatLonPoint> getPolyline() {
		return mPolyline;
	}
}
