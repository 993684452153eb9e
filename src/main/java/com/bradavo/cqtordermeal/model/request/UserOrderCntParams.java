/*
 * Parameter type adding one oprType string, which defaults to "1" and is stored by setOprType
 * without validation.
 */
package com.bradavo.cqtordermeal.model.request;

public class UserOrderCntParams extends RequestParamsBase{
	

	private static final long serialVersionUID = -3100212591395101811L;
	//操作类型 0 配送中， 1 待就餐，2：库存不足退款 3：好评 4：更多
	private String oprType="1";
	


	public String getOprType() {
		return oprType;
	}

	public void setOprType(String oprType) {
		this.oprType = oprType;
	}

	
}
