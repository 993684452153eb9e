/*
 * Delete-order response: the common response base plus one DeleteOrderResult payload.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DeleteOrderRes extends ResponseBase {
	DeleteOrderResult result;

	public DeleteOrderResult getResult() {

		return result;
	}

	public void setResult(DeleteOrderResult result) {

		this.result = result;
	}
}
