/*
 * Request wrapper for merchant search; params is package-private, so same-package code can bypass
 * the setter.
 */
package com.bradavo.cqtordermeal.model.request;

public class MerSearchListReq  extends RequestBase {


	private static final long serialVersionUID = 8134043523736893605L;

	MerSearchListParams params;

	public MerSearchListParams getParams() {
		return params;
	}

	public void setParams(MerSearchListParams params) {
		this.params = params;
	}
	
	
}
