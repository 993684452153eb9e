/*
 * Favorites toggle request: one dish ID plus a flag that chooses between adding and removing, so a
 * single service call serves both actions.
 */
package com.bradavo.cqtordermeal.model.request.favorites;

import com.bradavo.cqtordermeal.model.request.RequestParamsBase;

/**
 * 收藏/取消收藏菜品请求参数
 */
public class CollectParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String prodId;

	/**
	 * 1 收藏，2 取消收藏
	 */
	private String prodCancleCollect;

	public void setProdId(String prodId) {
		this.prodId = prodId;
	}

	public void setProdCancleCollect(String prodCancleCollect) {
		this.prodCancleCollect = prodCancleCollect;
	}

}
