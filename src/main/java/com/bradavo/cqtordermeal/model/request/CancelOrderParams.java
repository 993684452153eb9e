/*
 * Request body for cancelling an order, carrying the order id, an operation code and the reason
 * the user chose or typed.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 取消订单请求参数
 */
public class CancelOrderParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 操作类型，1 取消
	 */
	private String oper;

	private String orderId;

	/**
	 * 取消原因，选“其他”时为 "其他:" 加填写内容
	 */
	private String cancelReason;

	public void setOper(String oper) {
		this.oper = oper;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setCancelReason(String cancelReason) {
		this.cancelReason = cancelReason;
	}

}
