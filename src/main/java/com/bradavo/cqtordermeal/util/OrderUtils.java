/*
 * Turns the payment type code of an order into display text.
 */
package com.bradavo.cqtordermeal.util;

/**
 * 订单相关工具
 */
public class OrderUtils {

	/**
	 * 支付方式代码转中文名："1" 在线支付，"2" 货到付款；其他值（含 null）返回空串
	 */
	public static String getPayType(String payType) {
		if ("1".equals(payType)) {
			return "在线支付";
		} else if ("2".equals(payType)) {
			return "货到付款";
		}
		return "";
	}
}
