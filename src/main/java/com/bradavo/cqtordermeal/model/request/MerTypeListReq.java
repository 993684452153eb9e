/*
 * Request wrapper for merchant types; params is package-private, so same-package code can assign
 * it.
 */
package com.bradavo.cqtordermeal.model.request;

public class MerTypeListReq  extends RequestBase {


	private static final long serialVersionUID = 1L;

	MerTypeListParams params;

	public MerTypeListParams getParams() {
		return params;
	}

	public void setParams(MerTypeListParams params) {
		this.params = params;
	}
	
	
}
