/*
 * Request wrapper pairing the RequestBase fields with one CancelOrderParams object, null until
 * setParams runs.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * reserve Fragment 底部领取或取消
 *
 */
public class CancelOrderReq extends RequestBase {
	
	private CancelOrderParams params;

	public CancelOrderParams getParams() {
		return params;
	}

	public void setParams(CancelOrderParams params) {
		this.params = params;
	}
	
}
