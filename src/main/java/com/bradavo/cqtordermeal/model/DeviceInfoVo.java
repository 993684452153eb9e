/*
 * Collects device details for crash logs: the caller sets the telephony values, while the model,
 * SDK level and release are read from Build when the object is created.
 */
package com.bradavo.cqtordermeal.model;

import android.os.Build;

/**
 * 崩溃日志用的设备信息
 */
public class DeviceInfoVo {

	private String imei;
	/**
	 * 本机号码
	 */
	private String line1Number;
	private int networkType;
	private int phoneType;
	/**
	 * 机型、sdk版本、系统版本取自 Build
	 */
	private String phoneModel = Build.MODEL;
	/**
	 * The API level is stored as text; for example, level 19 becomes "19".
	 */
	private String sdk = String.valueOf(Build.VERSION.SDK_INT);
	private String sysSdk = Build.VERSION.RELEASE;
	/**
	 * 异常信息，写入日志文件
	 */
	private String errorMsg;

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLine1Number(String line1Number) {
		this.line1Number = line1Number;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getSdk() {
		return sdk;
	}

	public String getSysSdk() {
		return sysSdk;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

}
