/*
 * Ad response wrapper: the common response base plus one AdResult payload, with Serializable
 * declared on this class.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/***
 * 广告应答
 *
 */
public class AdRes extends ResponseBase implements Serializable{

	private static final long serialVersionUID = 1L;
	
	AdResult result;

	public AdResult getResult() {
	
		return result;
	}

	public void setResult(AdResult result) {
	
		this.result = result;
	}

}
