/*
 * Declares no fields, so the business-circle list request carries only the inherited base params.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商圈列表请求参数
 */
public class OtoBussCircleParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

}
