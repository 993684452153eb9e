// 高德搜索 SDK 的替身（路线是两点间的直线）：步行路线规划结果。
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class WalkRouteResult {

	private final LatLonPoint mStartPos;
	private final LatLonPoint mTargetPos;
	private final List<WalkPath> mPaths;

	public WalkRouteResult(LatLonPoint startPos, LatLonPoint targetPos, List<WalkPath> paths) {
		mStartPos = startPos;
		mTargetPos = targetPos;
		mPaths = paths;
	}

	public List<WalkPath> getPaths() {
		return mPaths;
	}

	public LatLonPoint getStartPos() {
		return mStartPos;
	}

	public LatLonPoint getTargetPos() {
		return mTargetPos;
	}
}
