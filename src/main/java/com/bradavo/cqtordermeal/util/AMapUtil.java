/*
 * Converts AMap search-side points into map-side LatLng values so that walking routes can be drawn
 * on the map.
 */
package com.bradavo.cqtordermeal.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图工具类
 */
public class AMapUtil {

	/**
	 * 把搜索用的LatLonPoint转成地图用的LatLng
	 */
	public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
		// Latitude comes first, matching the argument order of the LatLng constructor.
		return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
	}

	/**
	 * 步行路线各段的点，依次连成地图上的折线
	 */
	public static List<LatLng> convertToLatLngs(WalkPath walkPath) {
		// Points from every step go into one list in step order, so the steps join into a single
		// line; no point is removed as a duplicate.
		List<LatLng> points = new ArrayList<LatLng>();
		for (WalkStep step : walkPath.getSteps()) {
			for (LatLonPoint point : step.getPolyline()) {
				points.add(convertToLatLng(point));
			}
		}
		return points;
	}
}
