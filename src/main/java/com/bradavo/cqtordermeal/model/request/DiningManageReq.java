/*
 * Request wrapper pairing the RequestBase fields with one DiningManageParams payload, null until
 * set.
 */
package com.bradavo.cqtordermeal.model.request;

public class DiningManageReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private DiningManageParams params;

	public DiningManageParams getParams() {
		return params;
	}

	public void setParams(DiningManageParams params) {
		this.params = params;
	}
	

	
}
