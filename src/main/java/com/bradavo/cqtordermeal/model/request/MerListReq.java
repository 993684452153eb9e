/*
 * Request wrapper for merchant listing; params is package-private, so same-package code can assign
 * it directly.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家列表接口请求
 * 
 *
 */
public class MerListReq extends RequestBase {


	private static final long serialVersionUID = 1L;

	MerListParams params;

	public MerListParams getParams() {
		return params;
	}

	public void setParams(MerListParams params) {
		this.params = params;
	}
	
	
}
