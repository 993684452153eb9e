// 高德搜索 SDK 的替身：输入提示从 stubs/amap-places.txt 的地点表里查，在主线程异步回调。
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PlaceList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final InputtipsListener mListener;

	public Inputtips(Context context, InputtipsListener listener) {
		mListener = listener;
	}

	/**
	 * 返回名称包含关键字的地点，结果码 0；地点表里都是重庆的地点，不按城市筛选
	 */
	public void requestInputtips(String keyword, String city) throws AMapException {
		// Reading and filtering run on the calling thread and only the callback is posted, unlike
		// the SDK, which does its network query in the background.
		List<String[]> places;
		try {
			places = PlaceList.load();
		} catch (IOException e) {
			throw new AMapException("读取地点列表失败：" + e.getMessage());
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (String[] place : places) {
			if (place[PlaceList.NAME].contains(keyword)) {
				tips.add(new Tip(place[PlaceList.NAME], place[PlaceList.DISTRICT]));
			}
		}
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				mListener.onGetInputtips(tips, 0);
			}
		});
	}

	public interface InputtipsListener {

		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
