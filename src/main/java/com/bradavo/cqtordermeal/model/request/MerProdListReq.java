/*
 * Request wrapper pairing the RequestBase fields with one MerProdListParams payload, null until
 * set.
 */
package com.bradavo.cqtordermeal.model.request;

public class MerProdListReq extends RequestBase {


	private static final long serialVersionUID = 1L;

	private MerProdListParams params;

	public MerProdListParams getParams() {
		return params;
	}

	public void setParams(MerProdListParams params) {
		this.params = params;
	}


}
