/*
 * Posting a review returns nothing beyond the base result type.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 发表评价结果
 */
public class MerchantEvaluationResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

}
