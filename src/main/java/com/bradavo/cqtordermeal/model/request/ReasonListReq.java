/*
 * Request envelope carrying a ResonListParams payload alongside the fields RequestBase supplies.
 */
package com.bradavo.cqtordermeal.model.request;

public class ReasonListReq extends RequestBase{

	private static final long serialVersionUID = 1L;
	private ResonListParams params;
	public ResonListParams getParams() {
		return params;
	}
	public void setParams(ResonListParams params) {
		this.params = params;
	}

}
