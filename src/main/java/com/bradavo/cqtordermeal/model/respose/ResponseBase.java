/*
 * Read-only status pair that every response shares. Success is an exact string test on returnCode,
 * and errorMsg is the text to show when that test fails.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 所有接口应答的基类：{"returnCode", "errorMsg", "result"}
 * returnCode 为 "000000" 表示成功；result 由各子类自己声明
 */
public class ResponseBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private String returnCode;

	private String errorMsg;

	public String getReturnCode() {
		return returnCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

}
