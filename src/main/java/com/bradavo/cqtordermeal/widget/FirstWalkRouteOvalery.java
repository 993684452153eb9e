/*
 * Holds one walk path and two points for a map and draws them on request. addToMap adds a gray
 * polyline along the path, a start marker and a walker marker centered on the end point, and keeps
 * a handle to each. removeFromMap removes exactly those objects and clears the handles, so a later
 * addToMap starts from an empty list.
 */
package com.bradavo.cqtordermeal.widget;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.bradavo.cqtordermeal.util.AMapUtil;
import com.bradavo.order.meal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一段步行路线图层：起点到送餐员，灰色折线，起点和送餐员各一个标记
 */
public class FirstWalkRouteOvalery {

	private AMap mAMap;
	private WalkPath mWalkPath;
	private LatLonPoint mStartPoint;
	private LatLonPoint mEndPoint;
	private Polyline mPolyline;
	/**
	 * Filled in order: the start marker, then the walker marker.
	 */
	private List<Marker> mMarkers = new ArrayList<Marker>();

	public FirstWalkRouteOvalery(Context context, AMap amap, WalkPath walkPath,
			LatLonPoint start, LatLonPoint end) {
		mAMap = amap;
		mWalkPath = walkPath;
		mStartPoint = start;
		mEndPoint = end;
	}

	/**
	 * 把路线和标记加到地图上
	 */
	public void addToMap() {
		mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(AMapUtil.convertToLatLngs(mWalkPath))
				.color(Color.GRAY).width(12f));
		mMarkers.add(mAMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_route_start))
				.title("起点")));
		// The 0.5, 0.5 anchor centers the walker icon on its point. The start marker keeps the
		// library's default anchor.
		mMarkers.add(mAMap.addMarker(new MarkerOptions()
				.anchor(0.5f, 0.5f)
				.position(AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.walk_person))
				.title("送餐员")));
	}

	/**
	 * 去掉本图层加过的路线和标记
	 */
	public void removeFromMap() {
		if (mPolyline != null) {
			mPolyline.remove();
			mPolyline = null;
		}
		for (Marker marker : mMarkers) {
			marker.remove();
		}
		// Emptying the list lets a later addToMap start fresh.
		mMarkers.clear();
	}
}
