// 高德地图 SDK 的替身（地图是渲染器）：一个不绘制地图的普通布局，持有一个 AMap。
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Draws no map; lifecycle calls do nothing, unlike AMap's MapView.
 */
public class MapView extends FrameLayout {

	private final AMap mMap = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return mMap;
	}

	// 以下生命周期方法对应真实地图的渲染资源，替身没有渲染，故无事可做

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** 销毁时清掉地图上的覆盖物 */
	public void onDestroy() {
		mMap.clear();
	}
}
