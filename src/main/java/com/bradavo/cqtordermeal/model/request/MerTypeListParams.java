/*
 * Request body for the merchant types; it adds no fields to RequestParamsBase.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家类型列表请求参数
 */
public class MerTypeListParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

}
