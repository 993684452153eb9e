/*
 * Wraps one MerchantDetailResult with the shared ResponseBase fields; the private result stays
 * null until setResult assigns it, so check before reading.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商家详细信息返回数据
 *
 */

public class MerchantDetailRes extends ResponseBase implements Serializable {

	private static final long serialVersionUID = -8626789369430033337L;
 
	private MerchantDetailResult result;
	 

	public MerchantDetailResult getResult() {
		return result;
	}

	public void setResult(MerchantDetailResult result) {
		this.result = result;
	}

	 

}
