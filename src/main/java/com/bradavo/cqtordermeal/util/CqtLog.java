/*
 * A lazily created singleton logger that writes under one fixed tag and drops every message unless
 * logging is switched on.
 */
package com.bradavo.cqtordermeal.util;

import android.util.Log;

/**
 * Logger日志
 *
 */
public class CqtLog {
	private final String TAG = "cqtom";

	private static CqtLog uniqueInstance = null;
	/**
	 * Static and overwritten on every getInstance call, so the isEnable value of the most recent
	 * caller controls output for every holder of the instance.
	 */
	private static boolean enable = false;

	private CqtLog() {
	}

	public static CqtLog getInstance(boolean isEnable) {
		// Double-checked creation: the outer check skips locking once the instance exists, and the
		// inner check stops two threads that both got past the first one from each creating an
		// instance.
		if (uniqueInstance == null) {
			synchronized (CqtLog.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new CqtLog();
				}
			}
		}
		enable = isEnable;
		return uniqueInstance;
	}
	/**
	 * debug
	 * @param msg
	 */
	public void debug(String msg){
		// Each level method makes the same enable check before passing the message to the matching
		// android.util.Log level.
		if (enable) {
			Log.d(TAG, msg);
		}
	}

	/**
	 * info
	 * @param msg
	 */
	public void info(String msg){
		if (enable) {
			Log.i(TAG, msg);
		}
	}

	/**
	 * warn
	 * @param msg
	 */
	public void warn(String msg){
		if (enable) {
			Log.w(TAG, msg);
		}
	}

	/**
	 * error
	 * @param msg
	 */
	public void error(String msg){
		if (enable) {
			Log.e(TAG, msg);
		}
	}
}
