/*
 * Reacts only to the push library's notification-opened broadcast and starts a screen with the
 * notification's extras attached. The shared isExitApp flag chooses the screen: the start screen
 * when the app is not running, otherwise the message screen directly.
 */
package com.bradavo.cqtordermeal.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradavo.cqtordermeal.activity.StartActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送广播接收：用户点开通知后显示推送消息
 */
public class JpushReceiver extends BroadcastReceiver {

	/**
	 * app 是否未在运行。进程新起时为 true；IndexActivity 打开时置为 false，按返回键退出时再置为 true。
	 */
	public static boolean isExitApp = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			return;
		}
		Bundle bundle = intent.getExtras();
		Intent i;
		if (isExitApp) {
			// app 未运行：从启动页进入，推送内容经 StartActivity 的 "jpush" 带到 IndexActivity，由它打开 JpushShow
			i = new Intent(context, StartActivity.class);
		} else {
			i = new Intent(context, JpushShow.class);
		}
		if (bundle != null) {
			i.putExtras(bundle);
		}
		// A receiver has no activity task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
}
