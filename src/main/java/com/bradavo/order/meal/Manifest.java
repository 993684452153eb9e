/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.bradavo.order.meal;

public final class Manifest {
	public static final class permission {
		/** 自定义权限 */
		public static final String JPUSH_MESSAGE = "com.bradavo.order.meal.permission.JPUSH_MESSAGE";
	}
}
