/*
 * Request body for a collect action: the shared request base plus one CollectParams object, read
 * and written through its getter and setter.
 */
package com.bradavo.cqtordermeal.model.request.favorites;

import com.bradavo.cqtordermeal.model.request.RequestBase;

/***
 * 收藏
 * 
 *
 */
public class CollectReq extends RequestBase {
	
	CollectParams params;

	public CollectParams getParams() {
	
		return params;
	}

	public void setParams(CollectParams params) {
	
		this.params = params;
	}
	
}
