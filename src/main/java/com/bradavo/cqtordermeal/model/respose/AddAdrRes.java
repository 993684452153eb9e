/*
 * Add-address response: the common response base plus one AddAdrResult, null until set.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 添加地址应答
 * 
 */
public class AddAdrRes extends ResponseBase {
	AddAdrResult result;

	public AddAdrResult getResult() {

		return result;
	}

	public void setResult(AddAdrResult result) {

		this.result = result;
	}
}
