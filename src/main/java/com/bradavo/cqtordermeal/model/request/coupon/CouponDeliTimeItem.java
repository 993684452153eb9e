/*
 * Holds one deliTime string, with the same shape as TimeItem.
 */
package com.bradavo.cqtordermeal.model.request.coupon;

public class CouponDeliTimeItem {
	private String deliTime;

	public String getDeliTime() {
		return deliTime;
	}

	public void setDeliTime(String deliTime) {
		this.deliTime = deliTime;
	}
}
