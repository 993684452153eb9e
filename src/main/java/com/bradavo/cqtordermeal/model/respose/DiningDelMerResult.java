/*
 * Result of removing a merchant from the cart, carrying only the success message.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 购物车删除商家结果
 */
public class DiningDelMerResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private String succMsg;

	public String getSuccMsg() {
		return succMsg;
	}

}
