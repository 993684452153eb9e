/*
 * Carries only a deliId to pick the deliveries returned; the String passes through unchanged and
 * may be null.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * mine --> settlement 我负责的配送
 */
public class DeliveryOrderParams extends RequestParamsBase {

	private static final long serialVersionUID = 9215500592145779702L;

	private String deliId;

	public String getDeliId() {
		return deliId;
	}

	public void setDeliId(String deliId) {
		this.deliId = deliId;
	}

	

	

	
}
