/*
 * Types its payload as the base RequestParamsBase, so any params subclass, such as AliPayParams,
 * fits.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 支付宝支付请求
 */
public class AliPayReq extends RequestBase {

	private RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}

}
