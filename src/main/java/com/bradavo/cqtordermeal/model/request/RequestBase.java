/*
 * Top-level envelope shared by every call, naming the service to run; subclasses attach the params
 * object. Only setters are declared, because the envelope is built for sending and is not read
 * back here.
 */
package com.bradavo.cqtordermeal.model.request;

import java.io.Serializable;

/**
 * 所有接口请求的基类：{"serviceName", "callType", "params"}
 * params 由各子类自己声明
 */
public class RequestBase implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 接口名称，如 otos_mer_list_new
	 */
	private String serviceName;

	/**
	 * 调用类型，未设置时不发送
	 */
	private String callType;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

}
