/*
 * Request wrapper pairing the RequestBase fields with one OrderFoodParams payload, which stays
 * null until setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 点餐配送数据请求
 *
 */
public class OrderFoodReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private OrderFoodParams params;

	public OrderFoodParams getParams() {
		return params;
	}

	public void setParams(OrderFoodParams params) {
		this.params = params;
	}
	

	
}
