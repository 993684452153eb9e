/*
 * Request wrapper pairing the RequestBase fields with one DiningSearchAllParams payload, which
 * stays null until setParams is called.
 */
package com.bradavo.cqtordermeal.model.request;

public class DiningSearchAllReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private DiningSearchAllParams params;

	public DiningSearchAllParams getParams() {
		return params;
	}

	public void setParams(DiningSearchAllParams params) {
		this.params = params;
	}
	

	
}
