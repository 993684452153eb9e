/*
 * Reacts to connectivity-change broadcasts: when a connection is present it asks NetworkUtil for
 * the connected type's name, and when none is present it shows a toast asking the user to check
 * the network settings.
 */
package com.bradavo.cqtordermeal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.bradavo.cqtordermeal.util.NetworkUtil;
import com.bradavo.cqtordermeal.util.Utils;

/**
 * 监听网络状态
 *
 */
public class NetworkstateReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		// The singleton is fetched once per broadcast and used for both the connection check and
		// the type lookup.
		NetworkUtil networkUtil = NetworkUtil.getInstance();
        /**判断是否为网络状态变更广播**/
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (networkUtil.isConnect(context)) {  
					networkUtil.getConnectedTypeName(context);
				} else {
					Utils.showToast(context, "当前没有可以使用的网络，请检查网络设置。");
				}  
		}
	}

}
