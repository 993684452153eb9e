/*
 * Request wrapper that adds one AdParams payload to the RequestBase fields; params is null until
 * set.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 广告请求
 *
 */
public class AdReq extends RequestBase {

	private static final long serialVersionUID = 1L;

	AdParams params;

	
	public AdParams getParams() {
		return params;
	}

	public void setParams(AdParams params) {
		this.params = params;
	}
}
