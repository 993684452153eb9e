/*
 * Wraps one private DiscountResult in the common response base; it stays null until set.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 减免应答
 * 
 */
public class DiscountRes extends ResponseBase {

	private DiscountResult result;

	public DiscountResult getResult() {

		return result;
	}

	public void setResult(DiscountResult result) {

		this.result = result;
	}
}
