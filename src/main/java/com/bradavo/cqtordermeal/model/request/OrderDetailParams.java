/*
 * Request params that name the one order whose details are wanted, on top of the shared base
 * fields.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 订单详情请求参数
 */
public class OrderDetailParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String orderId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

}
