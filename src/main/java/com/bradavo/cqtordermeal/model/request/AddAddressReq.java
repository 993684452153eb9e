/*
 * Request wrapper that pairs the RequestBase fields with one AddAdressParams payload, which stays
 * null until setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

public class AddAddressReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private AddAdressParams params;

	public AddAdressParams getParams() {
		return params;
	}

	public void setParams(AddAdressParams params) {
		this.params = params;
	}
	

	
}
