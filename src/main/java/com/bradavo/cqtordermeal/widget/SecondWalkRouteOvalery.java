/*
 * Draws the second leg on a map: a green polyline along the walk path and an end marker whose
 * title gives the path's distance and walking time. removeFromMap removes both and nulls the
 * handles. zoomToSpan centers the camera on the bounding box of the path points plus both
 * endpoints and picks a zoom from the wider span.
 */
package com.bradavo.cqtordermeal.widget;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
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

import java.util.List;

/**
 * 第二段步行路线图层：送餐员到终点，绿色折线，终点一个标记（标题带距离和步行时间）
 */
public class SecondWalkRouteOvalery {

	private AMap mAMap;
	private WalkPath mWalkPath;
	private LatLonPoint mStartPoint;
	private LatLonPoint mEndPoint;
	private Polyline mPolyline;
	private Marker mEndMarker;

	public SecondWalkRouteOvalery(Context context, AMap amap, WalkPath walkPath,
			LatLonPoint start, LatLonPoint end) {
		mAMap = amap;
		mWalkPath = walkPath;
		mStartPoint = start;
		mEndPoint = end;
	}

	/**
	 * 把路线和终点标记加到地图上
	 */
	public void addToMap() {
		// The title rounds the distance to whole metres and the seconds up to minutes. For
		// example, 349.6 m and 61 s read as "约350米" and "约2分钟", while 60 s gives 1 minute.
		mPolyline = mAMap.addPolyline(new PolylineOptions().addAll(AMapUtil.convertToLatLngs(mWalkPath))
				.color(Color.rgb(0x2e, 0xb8, 0x5c)).width(12f));
		// 时间按分钟向上取整
		mEndMarker = mAMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_route_end))
				.title("终点，距送餐员约" + Math.round(mWalkPath.getDistance()) + "米，步行约"
						+ ((mWalkPath.getDuration() + 59) / 60) + "分钟"));
	}

	/**
	 * 去掉本图层加过的路线和标记
	 */
	public void removeFromMap() {
		if (mPolyline != null) {
			mPolyline.remove();
			mPolyline = null;
		}
		if (mEndMarker != null) {
			mEndMarker.remove();
			mEndMarker = null;
		}
	}

	/**
	 * 镜头移到路线中心，缩放到能看全起点和终点
	 */
	public void zoomToSpan() {
		List<LatLng> points = AMapUtil.convertToLatLngs(mWalkPath);
		// Adding both endpoints keeps them in view even where the path points stop short of them.
		points.add(AMapUtil.convertToLatLng(mStartPoint));
		points.add(AMapUtil.convertToLatLng(mEndPoint));
		// The extremes start reversed, so the first point sets all four.
		double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
		for (LatLng point : points) {
			minLat = Math.min(minLat, point.latitude);
			maxLat = Math.max(maxLat, point.latitude);
			minLng = Math.min(minLng, point.longitude);
			maxLng = Math.max(maxLng, point.longitude);
		}
		// The wider of the latitude and longitude spans, in degrees, decides the zoom.
		double span = Math.max(maxLat - minLat, maxLng - minLng);
		// 缩放级别每加1，可见经度范围减半；0级约看全360度，再退一级留出边距
		float zoom = 17f;
		if (span > 0) {
			// For example, a span of 0.01 gives log2(36000) ≈ 15.14, minus 1, which is about
			// 14.14. The result is then clamped to 3..19.
			zoom = (float) Math.max(3, Math.min(19, Math.log(360 / span) / Math.log(2) - 1));
		}
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				(minLat + maxLat) / 2, (minLng + maxLng) / 2), zoom));
	}
}
