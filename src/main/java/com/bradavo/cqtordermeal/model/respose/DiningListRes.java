/*
 * Dining-list response: the common response base plus one DiningListResult, with Serializable
 * declared on this class explicitly.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class DiningListRes extends ResponseBase implements Serializable{
	
	private static final long serialVersionUID = 1L;
	DiningListResult result;

	public DiningListResult getResult() {
	
		return result;
	}

	public void setResult(DiningListResult result) {
	
		this.result = result;
	}
	

}
