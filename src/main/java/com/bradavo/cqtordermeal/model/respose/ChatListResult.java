/*
 * Result payload holding a list of ChatMer entries; the list starts empty, but setList stores
 * whatever it is given, null included.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

public class ChatListResult extends ResponseResultBase{
	
	private static final long serialVersionUID = -6323476148950456303L;
	
	List<ChatMer> list = new ArrayList<ChatMer>();

	public List<ChatMer> getList() {
	
		return list;
	}

	public void setList(List<ChatMer> list) {
	
		this.list = list;
	}

}
