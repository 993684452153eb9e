/*
 * Response wrapper pairing the common response base with a ChatListResult that holds the merchant
 * list.
 */
package com.bradavo.cqtordermeal.model.respose;

public class ChatListRes extends ResponseBase{
	
	private static final long serialVersionUID = -451301207263018793L;
	
	ChatListResult result;

	public ChatListResult getResult() {
	
		return result;
	}

	public void setResult(ChatListResult result) {
	
		this.result = result;
	}
	

}
