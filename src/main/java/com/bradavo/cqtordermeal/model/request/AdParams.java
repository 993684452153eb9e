/*
 * Request body for the ad list, narrowed by business circle and by merchant type, extending
 * RequestParamsBase.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 广告列表请求参数
 */
public class AdParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 商圈ID
	 */
	private String circleId;

	/**
	 * 商家类型ID
	 */
	private String merTypeId;

	public void setCircleId(String circleId) {
		this.circleId = circleId;
	}

	public void setMerTypeId(String merTypeId) {
		this.merTypeId = merTypeId;
	}

}
