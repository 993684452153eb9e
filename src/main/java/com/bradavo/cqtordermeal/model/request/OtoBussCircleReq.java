/*
 * Request envelope that adds one OtoBussCircleParams payload, held in params, to what RequestBase
 * carries.
 */
package com.bradavo.cqtordermeal.model.request;

public class OtoBussCircleReq extends RequestBase {

	private static final long serialVersionUID = 1L;
	private OtoBussCircleParams params;
	public OtoBussCircleParams getParams() {
		return params;
	}
	public void setParams(OtoBussCircleParams params) {
		this.params = params;
	}
	
	
}
