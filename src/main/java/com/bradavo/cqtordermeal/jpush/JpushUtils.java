/*
 * Thin wrapper that binds one Context to the push library's static calls: start-up, resume and
 * pause reporting, and setting or clearing the alias. Each instance comes from newInstance and
 * keeps the context it was given. It also reads the app's version name and picks a device number,
 * falling back to DeviceNumUtil when no IMEI is passed.
 */
package com.bradavo.cqtordermeal.jpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bradavo.cqtordermeal.util.DeviceNumUtil;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * 极光推送工具：初始化、统计、别名；另提供版本号和设备号
 */
public class JpushUtils {

	private static final String TAG = "cqtom";

	private Context mContext;

	private JpushUtils(Context context) {
		this.mContext = context;
	}

	public static JpushUtils newInstance(Context context) {
		return new JpushUtils(context);
	}

	/**
	 * 初始化推送服务（在 Application.onCreate 中调用）
	 */
	public void init() {
		JPushInterface.init(mContext);
		Log.e(TAG, "jpush registrationId:" + JPushInterface.getRegistrationID(mContext));
	}

	public void onResume() {
		JPushInterface.onResume(mContext);
	}

	public void onPause() {
		JPushInterface.onPause(mContext);
	}

	/**
	 * 当前应用的版本名（manifest 的 versionName，如 "1.0"）
	 */
	public String GetVersion() {
		// Flag 0 asks for no extra package details; only versionName is read.
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// A failed lookup returns an empty string instead of null, so callers can concatenate
			// the result directly.
			return "";
		}
	}

	/**
	 * 设备号：imei 不为空时原样返回，为空时取本机保存的设备号
	 */
	public String getImei(String imei) {
		// A null imei and an empty one both fall through to the saved device number.
		if (!TextUtils.isEmpty(imei)) {
			return imei;
		}
		return DeviceNumUtil.getDeviceNum(mContext);
	}

	/**
	 * 以手机号设置推送别名，便于按用户推送
	 */
	public void setAlias(String alias) {
		JPushInterface.setAlias(mContext, alias, mAliasCallback);
	}

	/**
	 * 退出登录时清空别名
	 */
	public void cleanAlisa() {
		JPushInterface.setAlias(mContext, "", mAliasCallback);
	}

	/**
	 * setAlias and cleanAlisa both use this callback; the result code is only logged and is not
	 * passed back to the caller.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// 0 为成功，其他为失败
			Log.e(TAG, "jpush setAlias code:" + code + " alias:" + alias);
		}
	};
}
