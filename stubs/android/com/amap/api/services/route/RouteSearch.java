// 高德搜索 SDK 的替身：步行路线取两点间的直线，距离按球面距离，时间按步行速度，在主线程异步回调。
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {

	/** 步行默认模式 */
	public static final int WalkDefault = 0;

	/** 起点或终点缺失（参数非法）时的错误码 */
	private static final int ERROR_INVALID_PARAMETER = 24;
	private static final double EARTH_RADIUS = 6371000d;
	/** 步行速度，米/秒 */
	private static final double WALK_SPEED = 1.2d;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener mListener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		mListener = listener;
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		final LatLonPoint from = query.getFromAndTo().getFrom();
		final LatLonPoint to = query.getFromAndTo().getTo();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				if (from == null || to == null) {
					mListener.onWalkRouteSearched(null, ERROR_INVALID_PARAMETER);
					return;
				}
				double distance = distance(from, to);
				List<WalkStep> steps = new ArrayList<WalkStep>();
				steps.add(new WalkStep(Arrays.asList(from, to)));
				List<WalkPath> paths = new ArrayList<WalkPath>();
				// A 600 m straight line gives Math.round(600 / 1.2) = 500 s here; the SDK instead
				// times the walk along its road route.
				paths.add(new WalkPath((float) distance, Math.round(distance / WALK_SPEED), steps));
				mListener.onWalkRouteSearched(new WalkRouteResult(from, to, paths), 0);
			}
		});
	}

	/** 两点间的球面距离（haversine），单位米 */
	private static double distance(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude());
		double lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/** 起点和终点 */
	public static class FromAndTo {

		private final LatLonPoint mFrom;
		private final LatLonPoint mTo;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			mFrom = from;
			mTo = to;
		}

		public LatLonPoint getFrom() {
			return mFrom;
		}

		public LatLonPoint getTo() {
			return mTo;
		}
	}

	/** 步行路线查询 */
	public static class WalkRouteQuery {

		private final FromAndTo mFromAndTo;

		/** mode 只有步行默认模式，直线路线与模式无关 */
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			mFromAndTo = fromAndTo;
		}

		public FromAndTo getFromAndTo() {
			return mFromAndTo;
		}
	}

	public interface OnRouteSearchListener {

		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}
}
