/*
 * Holds the fields that every params object shares: the device code, the user, paging either by
 * page number or by the last record ID, the client version and the phone. Subclasses add their own
 * fields and inherit these setters. No getters are declared, so the values are read only by
 * whatever serializes the object.
 */
package com.bradavo.cqtordermeal.model.request;

import java.io.Serializable;

/**
 * 所有请求参数 params 的基类：设备号、用户、分页
 */
public class RequestParamsBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 设备唯一编码
	 */
	private String ucode;

	/**
	 * The logged-in user; ucode identifies the device, whether or not a user is set.
	 */
	private String userId;

	/**
	 * 上一页最后一条记录的ID
	 */
	private String lastId;

	/**
	 * 当前页（从1开始），每页条数；未设置时为0
	 */
	private int currentPage;

	private int pageSize;

	/**
	 * 客户端版本号、用户手机号（发送时 CqtVolleyUtil 也会填入）
	 */
	private String version;

	private String tel;

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Cursor-style paging: the server continues after this record rather than relying on
	 * currentPage.
	 */
	public void setLastId(String lastId) {
		this.lastId = lastId;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
