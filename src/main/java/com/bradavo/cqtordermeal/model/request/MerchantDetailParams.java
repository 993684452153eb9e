/*
 * Request body for one merchant's details, keyed by merId.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家详情请求参数
 */
public class MerchantDetailParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;

	public void setMerId(String merId) {
		this.merId = merId;
	}

}
