package com.bradavo.cqtordermeal.model;

/**
 * 登录用户信息，登录应答的 users 字段；
 * 以 JSON 保存在 Shared 文件的 "users" 键下（密码由客户端补上）
 */
public class User {

	private String uid;
	private String username;
	/**
	 * 手机号
	 */
	private String tele;
	/**
	 * 积分，按字符串显示
	 */
	private String integral;
	/**
	 * 性别：1 女，2 男
	 */
	private String sex;
	/**
	 * 登录密码，只保存在本地
	 */
	private String password;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getTele() {
		return tele;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getSex() {
		return sex;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
