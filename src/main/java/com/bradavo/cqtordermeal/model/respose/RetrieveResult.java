package com.bradavo.cqtordermeal.model.respose;

/**
 * 找回密码应答：{"resultcode", "info", "uid"}
 * resultcode 为 "1" 时 uid 为该手机号的用户ID，用于重设密码
 */
public class RetrieveResult {

	private String resultcode;

	private String info;

	private String uid;

	public String getResultcode() {
		return resultcode;
	}

	public String getInfo() {
		return info;
	}

	public String getUid() {
		return uid;
	}

}
