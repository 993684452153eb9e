/*
 * Request wrapper holding ChatMerDelParams; params is package-private, so same-package code can
 * bypass the setter.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 在线撩 和商家对话
 *
 */
public class ChatMerDelReq  extends RequestBase {
	
	private static final long serialVersionUID = 7716678588963782574L;

	ChatMerDelParams params;

	public ChatMerDelParams getParams() {
		return params;
	}

	public void setParams(ChatMerDelParams params) {
		this.params = params;
	}
	
}
