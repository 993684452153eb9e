/*
 * Holds both Alipay routes the server may return: a web page with its return address, or a signed
 * string for the app. PayUtil reads only payInfo.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 支付宝支付信息：网页支付时经 Intent 传给 WebActivity（payUrl、callbackUrl），
 * 客户端支付时取 payInfo
 */
public class AliPayResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 支付页地址
	 */
	private String payUrl;

	/**
	 * 支付完成后跳转的地址
	 */
	private String callbackUrl;

	/**
	 * 签好名的订单信息，交给支付宝客户端
	 */
	private String payInfo;

	public String getPayUrl() {
		return payUrl;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public String getPayInfo() {
		return payInfo;
	}

}
