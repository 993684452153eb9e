/*
 * Product management response: the common response base carrying an OptResult, null until
 * setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose;

public class ChatProdMgrRes extends ResponseBase {

	private static final long serialVersionUID = 782552896550821279L;
	OptResult result;

	public OptResult getResult() {

		return result;
	}

	public void setResult(OptResult result) {

		this.result = result;
	}

}
