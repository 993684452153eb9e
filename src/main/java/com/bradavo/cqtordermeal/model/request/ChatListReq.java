/*
 * Request wrapper for chat history; params is package-private, so classes in this package can
 * assign it directly.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 在线撩 获取聊天记录
 *
 */
public class ChatListReq extends RequestBase {

	private static final long serialVersionUID = -318332329755334349L;

	ChatListParams params;

	public ChatListParams getParams() {
		return params;
	}

	public void setParams(ChatListParams params) {
		this.params = params;
	}
	
	
}
