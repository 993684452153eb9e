/*
 * Wraps one OptResult in the common response base; it stays null until setResult runs.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 删除聊天商品应答
 * 
 */
public class ChatMerDelRes extends ResponseBase {

	private static final long serialVersionUID = -6955070806634740228L;
	OptResult result;

	public OptResult getResult() {

		return result;
	}

	public void setResult(OptResult result) {

		this.result = result;
	}

}
