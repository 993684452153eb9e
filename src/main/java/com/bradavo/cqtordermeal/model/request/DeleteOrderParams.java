/*
 * Request body for deleting an order, carrying the order id and an operation code.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 删除订单请求参数
 */
public class DeleteOrderParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String orderId;

	/**
	 * 操作类型，1 删除
	 */
	private String oper;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

}
