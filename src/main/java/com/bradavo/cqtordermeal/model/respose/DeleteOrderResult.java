/*
 * Result of deleting an order, carrying only the success text from the server.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 删除订单结果
 */
public class DeleteOrderResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private String succMsg;

	public String getSuccMsg() {
		return succMsg;
	}

}
