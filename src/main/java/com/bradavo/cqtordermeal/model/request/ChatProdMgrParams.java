/*
 * Request body for adding or removing cart dishes, carrying an operation code, the user's name and
 * phone, and the affected dishes as ProdItem entries.
 */
package com.bradavo.cqtordermeal.model.request;

import java.util.List;

/**
 * 购物车菜品增减请求参数
 */
public class ChatProdMgrParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 操作类型（增加/减少）
	 */
	private String oper;

	private String userName;

	private String userTel;

	private List<ProdItem> prodList;

	public void setOper(String oper) {
		this.oper = oper;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

	public void setProdList(List<ProdItem> prodList) {
		this.prodList = prodList;
	}

}
