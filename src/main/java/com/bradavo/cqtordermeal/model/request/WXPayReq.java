/*
 * Request envelope whose params field accepts any RequestParamsBase subtype, such as WXPayParams.
 */
package com.bradavo.cqtordermeal.model.request;

public class WXPayReq extends RequestBase{

	private RequestParamsBase params;

	public RequestParamsBase getParams() {
		return params;
	}

	public void setParams(RequestParamsBase params) {
		this.params = params;
	}
	
	

}
