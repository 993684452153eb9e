/*
 * Request body for a merchant's dish categories, keyed by merId.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家菜品分类列表请求参数
 */
public class MerProdTypeListParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;

	public void setMerId(String merId) {
		this.merId = merId;
	}

}
