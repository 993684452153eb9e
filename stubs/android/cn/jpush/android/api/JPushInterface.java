// 极光推送 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；不连接推送服务，不会自己收到推送。推送可由测试按
// ACTION_NOTIFICATION_OPENED 发广播（category 为应用包名，extras 用下列 EXTRA_* 键）来模拟。
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

	/** 用户点击了通知栏中的推送 */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	/** 通知标题 */
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** 通知内容 */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static String sRegistrationId = "";
	private static String sAlias = "";

	/**
	 * 初始化推送服务；替身在此给出本机的注册id
	 */
	public static void init(Context context) {
		if (sRegistrationId.length() == 0) {
			// The registration ID is made locally from a random UUID on the first init and kept
			// for the JVM, whereas the real SDK gets it from the push service.
			sRegistrationId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	/** 未初始化时为空串 */
	public static String getRegistrationID(Context context) {
		return sRegistrationId;
	}

	/** 统计用，替身不做事 */
	public static void onResume(Context context) {
	}

	/** 统计用，替身不做事 */
	public static void onPause(Context context) {
	}

	/**
	 * 设置别名，空串表示清除别名；结果交给 callback（可为 null）
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		sAlias = alias == null ? "" : alias;
		if (callback != null) {
			callback.gotResult(0, sAlias, null);
		}
	}
}
