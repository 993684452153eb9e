/*
 * Types its payload as the base RequestParamsBase, so any params subclass can be attached without
 * a dedicated class.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 *  在线撩 --》默认地址请求
 *
 */
public class DefaultAddressReq extends RequestBase {

	private static final long serialVersionUID = 7186330288183563647L;

	private RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}
	
	
	
}
