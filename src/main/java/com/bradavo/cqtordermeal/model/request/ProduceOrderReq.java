/*
 * Request envelope that adds a private ProduceOrderParam payload, set and read only through its
 * accessors, to RequestBase.
 */
package com.bradavo.cqtordermeal.model.request;

public class ProduceOrderReq  extends RequestBase{

	private static final long serialVersionUID = 297859943549807123L;
	
	private ProduceOrderParam params;

	public ProduceOrderParam getParams() {
		return params;
	}

	public void setParams(ProduceOrderParam params) {
		this.params = params;
	} 

    
	
	 
}
