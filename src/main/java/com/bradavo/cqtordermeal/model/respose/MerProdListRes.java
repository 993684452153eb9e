/*
 * Wraps one MerProdListResult payload with the shared ResponseBase fields; result is null until
 * setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 商家商品列表 返回数据
 * 
 * 
 */
public class MerProdListRes extends ResponseBase {

	private static final long serialVersionUID = 1L;
	MerProdListResult result;

	public MerProdListResult getResult() {
		return result;
	}

	public void setResult(MerProdListResult result) {
		this.result = result;
	}

}
