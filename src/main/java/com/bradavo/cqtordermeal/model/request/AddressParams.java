package com.bradavo.cqtordermeal.model.request;

/**
 * 地址请求参数
 *
 */
public class AddressParams extends RequestParamsBase {
	
}
