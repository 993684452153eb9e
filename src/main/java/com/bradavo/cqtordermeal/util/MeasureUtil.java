/*
 * Screen size and unit helpers that read the display metrics of an activity or context.
 */
package com.bradavo.cqtordermeal.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class MeasureUtil {

	/**
	 * 屏幕宽高（像素），[0] 为宽，[1] 为高
	 */
	public static int[] getWidthAndHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills the DisplayMetrics object passed in rather than returning a new one.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * 按屏幕宽度和宽高比算出的高度，如宽 1080、比例 2.5 得 432
	 */
	public static int countHeightScreenScale(Activity activity, float scale) {
		// The cast truncates the result, so a width of 1080 with scale 2.6 gives 415, not 415.38.
		return (int) (getWidthAndHeight(activity)[0] / scale);
	}

	/**
	 * dp 转 px
	 */
	public static int dipTopx(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 10dp at
		// density 2.75 gives 27.5 plus 0.5, which is 28.
		return (int) (dpValue * density + 0.5f);
	}
}
