// 高德地图 SDK 的替身（地图是渲染器）：地图上的折线，remove 时从所在地图移除。
package com.amap.api.maps.model;

import java.util.List;

public class Polyline {

	private final List<Polyline> mOwner;
	private final PolylineOptions mOptions;

	public Polyline(List<Polyline> owner, PolylineOptions options) {
		mOwner = owner;
		mOptions = options;
	}

	public void remove() {
		mOwner.remove(this);
	}
}
