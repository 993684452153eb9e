/*
 * Short-duration toast helpers; showErrorRes shows the R.string.error_interface text when the
 * message is null or empty.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradavo.order.meal.R;

/**
 * Toast 提示工具
 */
public class ToastUtil {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求出错时的提示：有错误信息就显示它，没有（如 volley 的 error.getMessage() 为 null）
	 * 就显示通用的接口错误
	 */
	public static void showErrorRes(Context context, String msg) {
		if (TextUtils.isEmpty(msg)) {
			show(context, R.string.error_interface);
		} else {
			show(context, msg);
		}
	}
}
