/*
 * Request body for one merchant's cart list, keyed only by merId.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 购物车（点餐车）列表请求参数
 */
public class ChatListParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;

	public void setMerId(String merId) {
		this.merId = merId;
	}

}
