/*
 * Result payload with one string field, deliZcd, left null until setDeliZcd is called.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DeliveryOrderResult extends ResponseResultBase{
	
	
	private static final long serialVersionUID = 4988030379655683882L;
	private String deliZcd;

	public String getDeliZcd() {
	
		return deliZcd;
	}

	public void setDeliZcd(String deliZcd) {
	
		this.deliZcd = deliZcd;
	}

}
