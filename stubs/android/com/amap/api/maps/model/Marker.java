// 高德地图 SDK 的替身（地图是渲染器）：地图上的一个标记，remove 时从所在地图移除。
package com.amap.api.maps.model;

import java.util.List;

public class Marker {

	private final List<Marker> mOwner;
	private final MarkerOptions mOptions;

	public Marker(List<Marker> owner, MarkerOptions options) {
		mOwner = owner;
		mOptions = options;
	}

	public void remove() {
		mOwner.remove(this);
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}
}
