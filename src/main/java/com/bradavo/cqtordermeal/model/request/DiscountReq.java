/*
 * Request wrapper pairing the RequestBase fields with one DiscountParams payload, null until set.
 */
package com.bradavo.cqtordermeal.model.request;

public class DiscountReq  extends RequestBase {


	private static final long serialVersionUID = 297859943549807123L;

	private DiscountParams params;

	public DiscountParams getParams() {
		return params;
	}

	public void setParams(DiscountParams params) {
		this.params = params;
	}
	

	
}
