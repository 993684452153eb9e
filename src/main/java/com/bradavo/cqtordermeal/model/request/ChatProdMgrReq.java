/*
 * Request wrapper pairing the RequestBase fields with one ChatProdMgrParams payload, which stays
 * null until set.
 */
package com.bradavo.cqtordermeal.model.request;

public class ChatProdMgrReq  extends RequestBase {

	private static final long serialVersionUID = 5184921274428006428L;

	private ChatProdMgrParams params;

	public ChatProdMgrParams getParams() {
		return params;
	}

	public void setParams(ChatProdMgrParams params) {
		this.params = params;
	}
	
	
}
