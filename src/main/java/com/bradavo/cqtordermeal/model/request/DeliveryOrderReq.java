/*
 * Request wrapper pairing the RequestBase fields with one DeliveryOrderParams payload, which stays
 * null until setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * mine --> settlement 我负责的配送
 */
public class DeliveryOrderReq extends RequestBase {

	private static final long serialVersionUID = 195341776748094330L;

	private DeliveryOrderParams params;

	public DeliveryOrderParams getParams() {
		return params;
	}

	public void setParams(DeliveryOrderParams params) {
		this.params = params;
	}
	
}
