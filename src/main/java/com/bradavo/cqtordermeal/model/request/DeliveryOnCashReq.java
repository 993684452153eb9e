/*
 * Request wrapper pairing the RequestBase fields with one DeliveryOnCashParam payload.
 */
package com.bradavo.cqtordermeal.model.request;

public class DeliveryOnCashReq extends RequestBase{
	
	private DeliveryOnCashParam params;

	public DeliveryOnCashParam getParams() {
		return params;
	}

	public void setParams(DeliveryOnCashParam params) {
		this.params = params;
	}

}
