/*
 * Names the user that the device's cart is merged into; the device itself comes from the inherited
 * ucode.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 登录后同步购物车请求参数：把设备上的购物车并入用户
 */
public class SynchronousDiningCarParam extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	private String userName;

	private String userTel;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserTel(String userTel) {
		this.userTel = userTel;
	}

}
