// 高德搜索 SDK 的替身：地理编码从 stubs/amap-places.txt 的地点表里查，在主线程异步回调。
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {

	/** 读地点表出错（IO 异常）时的错误码 */
	private static final int ERROR_IO = 21;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	/**
	 * 按地址查坐标：地点名包含查询文字，或查询文字包含地点名（如“重庆市渝中区解放碑步行街”），
	 * 即算匹配。没有匹配时结果码仍为 0，列表为空。
	 */
	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mListener == null) {
					return;
				}
				List<String[]> places;
				try {
					places = PlaceList.load();
				} catch (IOException e) {
					mListener.onGeocodeSearched(null, ERROR_IO);
					return;
				}
				// A null or blank query becomes the empty string, which every place name contains,
				// so all rows match; the SDK instead geocodes the address through its web service.
				String name = query.getLocationName() == null ? "" : query.getLocationName().trim();
				List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
				for (String[] place : places) {
					String placeName = place[PlaceList.NAME];
					if (placeName.contains(name) || name.contains(placeName)) {
						addresses.add(new GeocodeAddress(place[PlaceList.CITY],
								place[PlaceList.DISTRICT], new LatLonPoint(
										Double.parseDouble(place[PlaceList.LAT]),
										Double.parseDouble(place[PlaceList.LNG]))));
					}
				}
				mListener.onGeocodeSearched(new GeocodeResult(addresses), 0);
			}
		});
	}

	public interface OnGeocodeSearchListener {

		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
