/*
 * Address-list response: the common response base plus one AddressListResult, which stays null
 * until setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose;

public class AddressListRes extends ResponseBase {
	private static final long serialVersionUID = 1L;
	
	AddressListResult result;

	public AddressListResult getResult() {
	
		return result;
	}

	public void setResult(AddressListResult result) {
	
		this.result = result;
	}
	
}
