/*
 * Holder for a single deliTime string, with no Serializable marker.
 */
package com.bradavo.cqtordermeal.model.request;

public class TimeItem {
	private String deliTime;

	public String getDeliTime() {
		return deliTime;
	}

	public void setDeliTime(String deliTime) {
		this.deliTime = deliTime;
	}

}
