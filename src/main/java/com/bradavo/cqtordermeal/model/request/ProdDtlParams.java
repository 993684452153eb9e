/*
 * Request params that add to the base fields only the ID of the dish whose details are fetched.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 菜品详情请求参数
 */
public class ProdDtlParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String prodId;

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

}
