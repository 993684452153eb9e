/*
 * Order-list request for the older page that adds only the list category to the base params; it
 * declares a setter and no getter.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 订单列表请求参数（旧订单页面）
 */
public class OrderParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 订单操作类型（列表分类）
	 */
	private String oprType;

	public void setOprType(String oprType) {
		this.oprType = oprType;
	}

}
