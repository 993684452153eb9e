// 高德搜索 SDK 的替身（路线是两点间的直线）：一条步行路线，含距离（米）、时间（秒）和各段。
package com.amap.api.services.route;

import java.util.List;

public class WalkPath {

	private final float mDistance;
	private final long mDuration;
	private final List<WalkStep> mSteps;

	public WalkPath(float distance, long duration, List<WalkStep> steps) {
		mDistance = distance;
		mDuration = duration;
		mSteps = steps;
	}

	public float getDistance() {
		return mDistance;
	}

	public long getDuration() {
		return mDuration;
	}

	public List<WalkStep> getSteps() {
		return mSteps;
	}
}
