/*
 * Generic operation result that holds just the server's success message.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 操作结果
 */
public class OptResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private String succMsg;

	public String getSuccMsg() {
		return succMsg;
	}

}
