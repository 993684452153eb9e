/*
 * Wraps one order number so that PayUtil can send orderList as a list of objects, each holding a
 * single orderId.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 订单号列表中的一项
 */
public class OrderIdItem {

	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
