/*
 * Delivery-station response pairing the common response base with a DeliStationResult that holds
 * the station list and defaults.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DeliStationRes extends ResponseBase {
	
	private static final long serialVersionUID = 3279684689396825236L;
	DeliStationResult result;

	public DeliStationResult getResult() {
	
		return result;
	}

	public void setResult(DeliStationResult result) {
	
		this.result = result;
	}
	

}
