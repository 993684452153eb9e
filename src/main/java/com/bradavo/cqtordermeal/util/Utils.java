/*
 * Static helpers shared by many screens. A private SharedPreferences file named "cqtom" backs
 * savaData and getData. The login helpers parse the JSON saved under Constant.SHARED_USERS_KEY
 * into a User on every call, so an empty value there reads as logged out. One static
 * ProgressDialog is shared by the open and close methods, so at most one progress box is tracked
 * at a time. The rest builds dialogs and empty-list views, styles text spans and reformats server
 * time strings.
 */
package com.bradavo.cqtordermeal.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.cqtordermeal.model.User;
import com.bradavo.cqtordermeal.model.respose.DeliStationResult;
import com.bradavo.cqtordermeal.model.respose.MerItem;
import com.bradavo.order.meal.R;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 通用工具：本地存储、登录用户、进度框、提示、文字样式等
 */
public class Utils {

	/** 本地存储的 Shared 文件名 */
	private static final String SHARED_NAME = "cqtom";

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1\\d{10}$");

	/** 服务端时间可能的格式，依次尝试 */
	private static final String[] TIME_PATTERNS = { "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/** 全局只保留一个进度框 */
	private static ProgressDialog progressDialog;

	/**
	 * 保存数据到 Shared 文件，注意参数顺序：值在前，键在后
	 */
	public static void savaData(String value, String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		// commit writes synchronously, and its success flag is ignored.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 读取 Shared 文件中的数据，没有保存过时返回 ""
	 */
	public static String getData(String key, Context context) {
		SharedPreferences sp = context.getSharedPreferences(SHARED_NAME,
				Context.MODE_PRIVATE);
		// The "" default means a missing key and a saved empty string look the same to callers.
		return sp.getString(key, "");
	}

	/**
	 * 当前登录用户（"users" 键下的 JSON），未登录时返回 null
	 */
	public static User getUser(Context context) {
		// Nothing is cached: each call rereads preferences and reparses the JSON, so a caller
		// needing several fields should fetch the User once.
		String userString = getData(Constant.SHARED_USERS_KEY, context);
		if (TextUtils.isEmpty(userString)) {
			return null;
		}
		return GsonUtil.getInstance().strToObj(userString, User.class);
	}

	/**
	 * 是否已登录
	 */
	public static boolean isLogin(Context context) {
		return getUser(context) != null;
	}

	/**
	 * 登录用户的 id，未登录时返回 null（调用方据此改发 "-1"）
	 */
	public static String getUserId(Context context) {
		User user = getUser(context);
		return user != null ? user.getUid() : null;
	}

	/**
	 * 登录用户的手机号，未登录时返回 ""
	 */
	public static String getUserTel(Context context) {
		User user = getUser(context);
		return user != null ? CheckUtils.safeUseString(user.getTele()) : "";
	}

	/**
	 * 登录用户的用户名，未登录时返回 ""
	 */
	public static String getUserName(Context context) {
		User user = getUser(context);
		return user != null ? CheckUtils.safeUseString(user.getUsername()) : "";
	}

	/**
	 * 设备码（与 application 的 imei 相同来源）
	 */
	public static String getIMEI(Context context) {
		return DeviceNumUtil.getDeviceNum(context);
	}

	/**
	 * 应用版本名（versionName），取不到时返回 ""
	 */
	public static String getVersion(Context context) {
		try {
			String version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return CheckUtils.safeUseString(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 本地保存的配送站点数据，没有时返回 null
	 */
	public static DeliStationResult getDeliStations(Context context) {
		String info = getData(Constant.SHARED_DELISTATION_RESULT_KEY, context);
		if (TextUtils.isEmpty(info)) {
			return null;
		}
		return GsonUtil.getInstance().strToObj(info, DeliStationResult.class);
	}

	/**
	 * 打开进度框；已有进度框时先关掉旧的。msg 为空时显示默认文字
	 */
	public static void openPragressDialog(Context context, String msg) {
		// Closing first means an earlier dialog is dismissed before its reference is replaced, so
		// it cannot stay on screen untracked.
		closePragressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(TextUtils.isEmpty(msg) ? "加载中..." : msg);
		progressDialog.setCanceledOnTouchOutside(false);
		// Touches outside do not dismiss the box, but the back key does. After such a cancel the
		// field stays set until closePragressDialog runs.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 关闭进度框
	 */
	public static void closePragressDialog() {
		if (progressDialog != null) {
			try {
				// The isShowing check skips dismiss for a box already cancelled with the back key.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// 所在窗口已销毁
				e.printStackTrace();
			}
			// The field is cleared even when dismiss threw, so the next open starts fresh.
			progressDialog = null;
		}
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 指定位置显示提示，如 Gravity.CENTER
	 */
	public static void showToast(Context context, String msg, int gravity) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Zero x and y offsets place the toast exactly at the gravity position.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * 弹出订单二维码：标题为订单号，内容为二维码图片
	 */
	public static void showQuestionDialog(Context context, String orderId, Bitmap bitmap) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Used as 10 dp padding around the content and above the tip text; at density 2.0 this is
		// 20 px.
		int padding = dipTopx(context, 10f);
		layout.setPadding(padding, padding, padding, padding);

		ImageView qrImageView = new ImageView(context);
		qrImageView.setImageBitmap(bitmap);
		qrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(qrImageView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView tipTextView = new TextView(context);
		tipTextView.setText("请向配送员出示此二维码");
		tipTextView.setGravity(Gravity.CENTER);
		tipTextView.setPadding(0, padding, 0, 0);
		layout.addView(tipTextView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// A positive button with a null listener just closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("订单号：" + CheckUtils.safeUseString(orderId))
				.setView(layout)
				.setPositiveButton("关闭", null)
				.show();
	}

	/**
	 * 把商家放进 intent 的 "MERITEM" 里，返回同一个 intent
	 */
	public static Intent saveMerIntoIntent(Intent intent, MerItem merItem) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("MERITEM", merItem);
		// putExtras merges into the intent's existing extras, so other entries stay, and the
		// reading side must use the same "MERITEM" key.
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 手机号格式检查：1 开头的 11 位数字
	 */
	public static boolean checkMoblie(String mobile) {
		// For example, "12345678901" matches, while a 10-digit or 12-digit string, or one with a
		// leading "+", does not.
		return mobile != null && MOBILE_PATTERN.matcher(mobile).matches();
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkOK(Context context) {
		return NetworkUtil.getInstance().isConnect(context);
	}

	/**
	 * 列表不为 null 且有数据
	 */
	public static boolean listIsValid(List<?> list) {
		return list != null && list.size() > 0;
	}

	/**
	 * 列表为空时显示的图片
	 */
	public static View listEmpetyView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.list_empety);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// CENTER keeps the image at its natural size in the middle of the full-size view.
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		return imageView;
	}

	/**
	 * 没有可用优惠券时显示的文字
	 */
	public static View couponListEmpetyView(Context context) {
		TextView textView = new TextView(context);
		textView.setText("暂无可用的优惠券");
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return textView;
	}

	/**
	 * dp 转 px
	 */
	public static int dipTopx(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3 dp
		// at density 1.5 is 4.5 + 0.5 = 5 px, not 4.
		return (int) (dpValue * density + 0.5f);
	}

	/**
	 * 把服务端的时间字符串转成 pattern 格式，如 "2015-07-03 12:30:00" -> "2015-07-03"；
	 * 为空返回 ""，无法解析时原样返回
	 */
	public static String formatTime(String pattern, String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		// Patterns are tried in array order. A pattern is skipped only when getDate or getFormat
		// throws, and the first one that succeeds gives the result.
		for (String timePattern : TIME_PATTERNS) {
			try {
				Date date = DateUtil.getInstance().getDate(time, timePattern);
				return DateUtil.getInstance().getFormat(date, pattern);
			} catch (Exception e) {
				// 换下一种格式
			}
		}
		// When no pattern parses, the raw server text reaches the caller unchanged.
		return time;
	}

	/**
	 * 两段颜色：[0, index) 用 firstColor，[index, 末尾) 用 secondColor
	 */
	public static SpannableStringBuilder setDifferentColor(Context context, String text,
			int index, int firstColor, int secondColor) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// index must lie in 0..text.length(); a negative index or one past the end makes setSpan
		// throw. For example, "¥25" with index 1 colors "¥" with firstColor and "25" with
		// secondColor, and index 3 colors the whole text with firstColor.
		int len = text.length();
		// index 为 0 时整段都用 secondColor
		if (index > 0) {
			ssb.setSpan(new ForegroundColorSpan(firstColor), 0, index,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// When index equals the length, the second span is skipped because it would be empty.
		if (index < len) {
			ssb.setSpan(new ForegroundColorSpan(secondColor), index, len,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	/**
	 * 两段字号（像素）：[0, index) 用 firstSize，[index, 末尾) 用 secondSize
	 */
	public static Spannable setDiffrentFontSize(int firstSize, int secondSize, int index,
			SpannableStringBuilder ssb) {
		// The same 0..length rule on index applies as in setDifferentColor. AbsoluteSizeSpan(int)
		// takes pixels, so dp sizes need dipTopx first.
		int len = ssb.length();
		// index 为 0 时整段都用 secondSize
		if (index > 0) {
			ssb.setSpan(new AbsoluteSizeSpan(firstSize), 0, index,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (index < len) {
			ssb.setSpan(new AbsoluteSizeSpan(secondSize), index, len,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// Returns the builder that was passed in, now carrying the size spans.
		return ssb;
	}
}
