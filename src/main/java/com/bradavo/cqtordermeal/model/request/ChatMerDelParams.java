/*
 * Request body that empties the cart of the merchant given by merId.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 清空某商家购物车请求参数
 */
public class ChatMerDelParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;

	public void setMerId(String merId) {
		this.merId = merId;
	}

}
