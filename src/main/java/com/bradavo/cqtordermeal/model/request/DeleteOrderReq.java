/*
 * Request wrapper pairing the RequestBase fields with one DeleteOrderParams payload, null until
 * setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

public class DeleteOrderReq extends RequestBase {

	private static final long serialVersionUID = -1363810515399984943L;
	
	private DeleteOrderParams params;

	public DeleteOrderParams getParams() {
		return params;
	}

	public void setParams(DeleteOrderParams params) {
		this.params = params;
	}
	
}
