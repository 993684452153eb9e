/*
 * Dining-management response: the common response base plus one DiningManageResult.
 */
package com.bradavo.cqtordermeal.model.respose;

public class DiningManageRes extends ResponseBase {

	DiningManageResult result;

	public DiningManageResult getResult() {

		return result;
	}

	public void setResult(DiningManageResult result) {

		this.result = result;
	}
}
