/*
 * Request wrapper pairing the RequestBase fields with one OrderParams payload, null until set.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 订单请求
 *
 */
public class OrderReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private OrderParams params;

	public OrderParams getParams() {
		return params;
	}

	public void setParams(OrderParams params) {
		this.params = params;
	}
	

	
}
