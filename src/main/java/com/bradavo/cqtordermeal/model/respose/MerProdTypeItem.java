/*
 * A merchant's dish category. chatNum is the only writable field, so the client can update the
 * cart count locally while the ID and name stay as received.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商家菜品分类
 */
public class MerProdTypeItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String prodTypeId;

	private String prodTypeName;

	/**
	 * 该分类已加入购物车的数量
	 */
	private int chatNum;

	public String getProdTypeId() {
		return prodTypeId;
	}

	public String getProdTypeName() {
		return prodTypeName;
	}

	public int getChatNum() {
		return chatNum;
	}

	public void setChatNum(int chatNum) {
		this.chatNum = chatNum;
	}

}
