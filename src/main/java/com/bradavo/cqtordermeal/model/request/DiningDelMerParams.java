/*
 * Request body that removes one merchant from the cart, chosen by merId.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 购物车删除商家请求参数
 */
public class DiningDelMerParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;

	public void setMerId(String merId) {
		this.merId = merId;
	}

}
