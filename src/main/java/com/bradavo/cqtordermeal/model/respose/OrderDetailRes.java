/*
 * Wraps one OrderDetailResult with the shared ResponseBase fields; result stays null until
 * setResult runs.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 订单详细返回数据
 */
public class OrderDetailRes extends ResponseBase {

	private static final long serialVersionUID = 1L;
	OrderDetailResult result;

	public OrderDetailResult getResult() {
		return result;
	}

	public void setResult(OrderDetailResult result) {
		this.result = result;
	}

}
