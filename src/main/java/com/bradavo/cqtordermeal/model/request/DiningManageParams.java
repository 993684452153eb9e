/*
 * Request body for managing several cart entries at once: one operation code plus a list of
 * DiningManage entries.
 */
package com.bradavo.cqtordermeal.model.request;

import java.util.List;

/**
 * 购物车批量管理请求参数
 */
public class DiningManageParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 操作类型
	 */
	private String oper;

	private List<DiningManage> prodList;

	public void setOper(String oper) {
		this.oper = oper;
	}

	public void setProdList(List<DiningManage> prodList) {
		this.prodList = prodList;
	}

}
