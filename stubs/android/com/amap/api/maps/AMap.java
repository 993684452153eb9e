// 高德地图 SDK 的替身（地图是渲染器）：不绘制，只保存加到地图上的标记、多边形、折线和镜头位置。
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private final List<Polygon> mPolygons = new ArrayList<Polygon>();
	private final List<Polyline> mPolylines = new ArrayList<Polyline>();
	private LatLng mCameraTarget;
	private float mCameraZoom = 10f;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(mMarkers, options);
		mMarkers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options.getPoints());
		mPolygons.add(polygon);
		return polygon;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(mPolylines, options);
		mPolylines.add(polyline);
		return polyline;
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			mCameraTarget = update.target;
		}
		if (!Float.isNaN(update.zoom)) {
			mCameraZoom = update.zoom;
		}
	}

	/** 没有动画，直接移到终点 */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/** 地图上的标记 */
	public List<Marker> getMapScreenMarkers() {
		// Lists every added marker wherever it lies, whereas AMap's own call lists only markers
		// inside the visible screen.
		return new ArrayList<Marker>(mMarkers);
	}

	/** 移除地图上全部覆盖物 */
	public void clear() {
		mMarkers.clear();
		mPolygons.clear();
		mPolylines.clear();
	}
}
