/*
 * WeChat Pay fields prepared by the server. PayUtil copies them one by one into a PayReq, with
 * packageValue going to PayReq.packageValue. All of them are strings, timestamp included.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 微信支付参数
 */
public class WXPayResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private String appid;

	private String partnerid;

	private String prepayid;

	private String packageValue;

	private String noncestr;

	private String timestamp;

	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getSign() {
		return sign;
	}

}
