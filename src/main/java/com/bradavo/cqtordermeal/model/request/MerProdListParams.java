/*
 * Carries a merchant id and a product type id as Strings. Either may be left null, since nothing
 * here requires them.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家商品列表 和 09.评价列表 商家ID
 *
 */
public class MerProdListParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String merId;
	private String prodTypeId;

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}


	public String getProdTypeId() {
		return prodTypeId;
	}

	public void setProdTypeId(String prodTypeId) {
		this.prodTypeId = prodTypeId;
	}




}
