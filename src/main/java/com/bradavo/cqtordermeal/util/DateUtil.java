/*
 * Lazy singleton that formats and parses dates with caller-given patterns in the Chinese locale.
 */
package com.bradavo.cqtordermeal.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式工具
 */
public class DateUtil {

	private static DateUtil uniqueInstance = null;

	private DateUtil() {
	}

	public static DateUtil getInstance() {
		if (uniqueInstance == null) {
			synchronized (DateUtil.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new DateUtil();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * 按格式把日期转成字符串，如 getFormat(d, "yyyyMMddHHmmss")
	 */
	public String getFormat(Date date, String pattern) {
		// A new SimpleDateFormat is built on every call, because that class is not thread-safe and
		// the singleton may be used from several threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 按格式解析日期字符串；字符串开头不符合格式时抛出 ParseException
	 */
	public Date getDate(String dateStr, String pattern) throws ParseException {
		// Parsing stops once the pattern is matched, so trailing text after a valid date is
		// accepted.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
	}
}
