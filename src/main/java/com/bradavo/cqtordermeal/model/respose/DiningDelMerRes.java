/*
 * Dining-delete response wrapping one DiningDelMerResult in the common response base.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DiningDelMerRes extends ResponseBase {
	DiningDelMerResult result;

	public DiningDelMerResult getResult() {

		return result;
	}

	public void setResult(DiningDelMerResult result) {

		this.result = result;
	}
}
