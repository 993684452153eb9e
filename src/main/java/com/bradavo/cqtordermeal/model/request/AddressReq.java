/*
 * Request wrapper holding an AddressParams, which adds no fields of its own beyond
 * RequestParamsBase.
 */
package com.bradavo.cqtordermeal.model.request;

public class AddressReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private AddressParams params;

	public AddressParams getParams() {
		return params;
	}

	public void setParams(AddressParams params) {
		this.params = params;
	}
	

	
}
