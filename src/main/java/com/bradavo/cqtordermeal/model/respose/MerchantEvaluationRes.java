/*
 * Wraps one MerchantEvaluationResult with the shared ResponseBase fields; result is null until
 * setResult is called, and no other state is held.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商家评论返回数据
 * 
 * 
 */
public class MerchantEvaluationRes extends ResponseBase implements
		Serializable {

	private static final long serialVersionUID = -8626789369430033337L;

	private MerchantEvaluationResult result;

	public MerchantEvaluationResult getResult() {
		return result;
	}

	public void setResult(MerchantEvaluationResult result) {
		this.result = result;
	}

}
