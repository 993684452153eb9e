/*
 * Carries the user, order and device code that are turned into JSON for the order QR code; only
 * setters exist, so the fields are read out only when the object is converted.
 */
package com.bradavo.cqtordermeal.model;

/**
 * 订单二维码内容，转成 JSON：{"userId", "orderId", "ucode"}
 */
public class ZxingParams {

	private String userId;

	private String orderId;

	/**
	 * 设备唯一编码
	 */
	private String ucode;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

}
