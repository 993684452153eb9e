package com.bradavo.cqtordermeal.model.respose;

/**
 * 账户接口通用应答（验证码、注册、修改密码）：{"resultcode", "info"}
 * resultcode 为 "1" 表示成功；查询验证码状态成功时 info 形如 "...:验证码"
 */
public class VerifyCodeRes {

	private String resultcode;

	private String info;

	public String getResultcode() {
		return resultcode;
	}

	public String getInfo() {
		return info;
	}

}
