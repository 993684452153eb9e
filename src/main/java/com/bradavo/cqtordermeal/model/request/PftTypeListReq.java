/*
 * Request envelope pairing RequestBase with a PftTypeListParams payload, read and replaced through
 * getParams and setParams.
 */
package com.bradavo.cqtordermeal.model.request;

public class PftTypeListReq extends RequestBase{

	private static final long serialVersionUID = 3753042666818091275L;
	
	PftTypeListParams params;

	public PftTypeListParams getParams() {
		return params;
	}

	public void setParams(PftTypeListParams params) {
		this.params = params;
	}
	

}
