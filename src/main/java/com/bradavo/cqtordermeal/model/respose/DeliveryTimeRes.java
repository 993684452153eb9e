/*
 * Delivery-time response: the common response base plus one DeliveryTimeResult payload.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DeliveryTimeRes extends ResponseBase {

	DeliveryTimeResult result;

	public DeliveryTimeResult getResult() {

		return result;
	}

	public void setResult(DeliveryTimeResult result) {

		this.result = result;
	}
}
