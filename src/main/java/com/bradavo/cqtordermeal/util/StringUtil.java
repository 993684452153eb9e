/*
 * Builds a styled string from a format resource and one value, painting the inserted value orange;
 * one shared instance is created lazily like the other util singletons.
 */
package com.bradavo.cqtordermeal.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bradavo.order.meal.R;

/**
 * 字符串格式工具
 */
public class StringUtil {

	private static StringUtil uniqueInstance = null;

	private StringUtil() {
	}

	public static StringUtil getInstance() {
		if (uniqueInstance == null) {
			synchronized (StringUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new StringUtil();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 用 value 填充格式字符串 resId（如 "配送费:%s元"），并把填入的 value 标成橙色
	 */
	public SpannableStringBuilder getFormatString(int resId, String value, Context context) {
		String text = context.getString(resId, value);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		// indexOf finds the first match. For example, "配送费:%s元" with "5" gives "配送费:5元", and the
		// orange span covers index 4 to 5.
		int start = value == null ? -1 : text.indexOf(value);
		// A null value gives -1. An empty value matches at 0 with zero length. Both cases leave
		// the text unstyled.
		if (start >= 0 && value.length() > 0) {
			ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.orange)),
					start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}
}
