package com.bradavo.cqtordermeal.model.respose;

import com.bradavo.cqtordermeal.model.User;

/**
 * 登录、用户信息应答：{"info", "users"}
 * 登录失败时 users 为空，info 为提示信息
 */
public class UserRes {

	private String info;

	private User users;

	public String getInfo() {
		return info;
	}

	public User getUsers() {
		return users;
	}

}
