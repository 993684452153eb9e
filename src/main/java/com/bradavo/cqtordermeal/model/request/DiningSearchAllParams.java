/*
 * Request body for the cart query, filtered by a single merchant id.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 购物车查询请求参数
 */
public class DiningSearchAllParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 商家ID，查询全部商家时为约定的全部ID
	 */
	private String merId;

	public void setMerId(String merId) {
		this.merId = merId;
	}

}
