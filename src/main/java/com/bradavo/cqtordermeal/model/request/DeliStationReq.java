/*
 * Request wrapper for station listings; its params field is package-private, so same-package code
 * can assign it directly.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 在线撩 所有学校小区站点信息
 *
 */
public class DeliStationReq  extends RequestBase {
	
	private static final long serialVersionUID = 7309614028655418469L;

	DeliStationParams params;

	public DeliStationParams getParams() {
		return params;
	}

	public void setParams(DeliStationParams params) {
		this.params = params;
	}
	
	
}
