/*
 * Favorites-list request: the shared request base carrying one FavoritesParams object, which stays
 * null until setParams is called.
 */
package com.bradavo.cqtordermeal.model.request.favorites;

import com.bradavo.cqtordermeal.model.request.RequestBase;

/***
 * 我的收藏
 *
 */
public class FavoritesReq extends RequestBase {

	FavoritesParams params;

	public FavoritesParams getParams() {
	
		return params;
	}

	public void setParams(FavoritesParams params) {
	
		this.params = params;
	}
	
}
