/*
 * Request wrapper pairing the RequestBase fields with one OrderDetailParams payload, null until
 * setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 详细订单请求
 *
 */
public class OrderDatailReq extends RequestBase {

	private static final long serialVersionUID = 3374235328286159727L;

	private OrderDetailParams params;

	public OrderDetailParams getParams() {
		return params;
	}

	public void setParams(OrderDetailParams params) {
		this.params = params;
	}
	
}
