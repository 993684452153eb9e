/*
 * Request wrapper for the product-category list; params is package-private, so same-package code
 * can assign it directly.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家商品左侧列表接口
 * 
 *
 */
public class MerProdTypeListReq extends RequestBase {


	private static final long serialVersionUID = 1L;

	MerProdTypeListParams params;

	public MerProdTypeListParams getParams() {
		return params;
	}

	public void setParams(MerProdTypeListParams params) {
		this.params = params;
	}
	
	
}
