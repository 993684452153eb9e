/*
 * Request envelope that wraps one SynchronousDiningCarParam payload in params; it is null until
 * setParams assigns it.
 */
package com.bradavo.cqtordermeal.model.request;

public class SynchronousDiningCarReq  extends RequestBase{

	private static final long serialVersionUID = 297859943549807123L;

	private SynchronousDiningCarParam params;

	public SynchronousDiningCarParam getParams() {
		return params;
	}

	public void setParams(SynchronousDiningCarParam params) {
		this.params = params;
	}

	


	 
}
