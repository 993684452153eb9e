/*
 * Payment response: the common response base with one private AliPayResult payload.
 */
package com.bradavo.cqtordermeal.model.respose;

public class AliPayRes extends ResponseBase {

	private AliPayResult result;

	public AliPayResult getResult() {

		return result;
	}

	public void setResult(AliPayResult result) {

		this.result = result;
	}

}
