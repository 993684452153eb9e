/*
 * Request envelope carrying a ProdDtlParams payload on top of RequestBase; params stays null until
 * setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

public class ProdDtlReq extends RequestBase {

	private static final long serialVersionUID = 7134358233470772570L;
	ProdDtlParams params;

	public ProdDtlParams getParams() {
		return params;
	}

	public void setParams(ProdDtlParams params) {
		this.params = params;
	}
	
	
}
