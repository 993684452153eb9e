// 高德定位 SDK 的替身（定位是设备）：每次请求在主线程回调一次定位结果。
// 位置来自 JVM 系统属性 stub.location，格式 "纬度,经度,省,市,区,地址"。
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.core.AMapLocException;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

	private static final String DEFAULT_LOCATION = "29.5630,106.5516,重庆市,重庆市,渝中区,解放碑步行街";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<AMapLocationListener, Runnable> mRequests = new HashMap<AMapLocationListener, Runnable>();

	private LocationManagerProxy() {
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	/**
	 * 请求定位：不论间隔和距离，只回调一次
	 */
	public void requestLocationData(final String provider, long minTime,
			float minDistance, final AMapLocationListener listener) {
		// minTime and minDistance are ignored: the stub posts one reading to the main looper per
		// request, while the real SDK keeps reporting at the given interval.
		removeUpdates(listener);
		Runnable delivery = new Runnable() {

			@Override
			public void run() {
				mRequests.remove(listener);
				listener.onLocationChanged(readLocation(provider));
			}
		};
		mRequests.put(listener, delivery);
		mHandler.post(delivery);
	}

	/** 取消该监听尚未送达的定位 */
	public void removeUpdates(AMapLocationListener listener) {
		Runnable delivery = mRequests.remove(listener);
		if (delivery != null) {
			mHandler.removeCallbacks(delivery);
		}
	}

	/** 销毁：取消全部尚未送达的定位 */
	public void destory() {
		mRequests.clear();
		mHandler.removeCallbacksAndMessages(null);
	}

	private static AMapLocation readLocation(String provider) {
		String[] parts = System.getProperty("stub.location", DEFAULT_LOCATION).split(",", -1);
		String province = parts[2].trim();
		String city = parts[3].trim();
		// 直辖市的省和市相同，地址里只写一次
		String address = province + (city.equals(province) ? "" : city)
				+ parts[4].trim() + parts[5].trim();
		return new AMapLocation(provider, Double.parseDouble(parts[0].trim()),
				Double.parseDouble(parts[1].trim()), address,
				new AMapLocException(0, "success"));
	}
}
