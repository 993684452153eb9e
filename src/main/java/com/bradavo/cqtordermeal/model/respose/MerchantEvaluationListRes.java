/*
 * Wraps one MerchantEvaluationListResult with the shared ResponseBase fields; result is null until
 * setResult is called, so check it before calling getList.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商家评论列表对象
 * 
 * 
 */
public class MerchantEvaluationListRes extends ResponseBase implements
		Serializable {

	private static final long serialVersionUID = -4872137608927399412L;

	private MerchantEvaluationListResult result;

	/**
	 * 返回的商家评论列表
	 * 
	 * @return
	 */
	public MerchantEvaluationListResult getResult() {
		return result;
	}

	/**
	 * 返回的商家评论列表
	 * 
	 * @param result
	 */
	public void setResult(MerchantEvaluationListResult result) {
		this.result = result;
	}

}
