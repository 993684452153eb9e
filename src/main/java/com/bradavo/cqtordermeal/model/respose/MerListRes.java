/*
 * Pairs the shared ResponseBase fields with one MerListResult payload; result stays null until
 * setResult runs, so readers should check it.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 搜索商家返回数据
 */
public class MerListRes extends ResponseBase implements Serializable {

	private static final long serialVersionUID = 1L;
	MerListResult result;

	/**
	 * 返回的商家列表
	 * @return 
	 */
	public MerListResult getResult() {
		return result;
	}

	/**
	 * 返回的商家列表
	 * @param result
	 */
	public void setResult(MerListResult result) {
		this.result = result;
	}

}
