/*
 * Result of adding or changing an address, carrying only the success text.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 地址操作结果
 */
public class AddAdrResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 成功提示
	 */
	private String succMsg;

	public String getSuccMsg() {
		return succMsg;
	}

}
