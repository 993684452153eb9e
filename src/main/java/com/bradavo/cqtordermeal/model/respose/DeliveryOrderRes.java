/*
 * Delivery-order response: the common response base plus one DeliveryOrderResult, which holds a
 * single deliZcd string.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DeliveryOrderRes extends ResponseBase{
	
	private static final long serialVersionUID = -6828444815791169599L;
	DeliveryOrderResult result;

	public DeliveryOrderResult getResult() {
	
		return result;
	}

	public void setResult(DeliveryOrderResult result) {
	
		this.result = result;
	}
	

}
