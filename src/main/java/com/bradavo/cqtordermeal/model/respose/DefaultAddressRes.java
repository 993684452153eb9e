/*
 * Default-address response: the common response base carrying a single AddressItem directly rather
 * than a separate result type.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DefaultAddressRes extends ResponseBase {

	private static final long serialVersionUID = -6989598538922841712L;

	private AddressItem result;

	public AddressItem getResult() {

		return result;
	}

	public void setResult(AddressItem result) {

		this.result = result;
	}

}
