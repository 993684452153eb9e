/*
 * Lazy singleton that reports whether there is a connected active network and what type it is,
 * using ConnectivityManager.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	private static NetworkUtil uniqueInstance = null;

	private NetworkUtil() {
	}

	public static NetworkUtil getInstance() {
		if (uniqueInstance == null) {
			synchronized (NetworkUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new NetworkUtil();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 当前网络是否可用（有已连接的活动网络）
	 */
	public boolean isConnect(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An active network can exist without being connected yet, so both checks are needed.
		return info != null && info.isConnected();
	}

	/**
	 * 当前已连接网络的类型名，如 WIFI、MOBILE；未连接时返回 null
	 */
	public String getConnectedTypeName(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info != null && info.isConnected()) {
			return info.getTypeName();
		}
		return null;
	}

	/**
	 * A null context or a missing connectivity service both yield null, which callers treat as not
	 * connected instead of throwing.
	 */
	private NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}
}
