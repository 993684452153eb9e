/*
 * Request wrapper pairing the RequestBase fields with one DeliveryTimeParams payload, null until
 * setParams runs.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 配送时间请求
 *
 */
public class DeliveryReq extends RequestBase {

	private static final long serialVersionUID = 1L;
	
	private DeliveryTimeParams params; 

	public DeliveryTimeParams getParams() {
		return params;
	}

	public void setParams(DeliveryTimeParams params) {
		this.params = params;
	}

}
