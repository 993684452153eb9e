/*
 * Wraps one MerProdTypeListResult payload with the shared ResponseBase fields; result stays null
 * until setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 商家商品列表 返回数据
 * 
 * 
 */
public class MerProdTypeListRes extends ResponseBase {

	private static final long serialVersionUID = 1L;
	MerProdTypeListResult result;

	public MerProdTypeListResult getResult() {
		return result;
	}

	public void setResult(MerProdTypeListResult result) {
		this.result = result;
	}

}
