/*
 * Delivery-station payload: a list of DeliStation entries plus four string fields for a default
 * station and circle, each read and written through plain accessors.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

public class DeliStationResult extends ResponseResultBase{

	private static final long serialVersionUID = 1658908622511702217L;
	
	/**
	 * The four default fields are null until set, and nothing here checks that a default id
	 * matches any entry in list.
	 */
	private String defaultStationId;
	private String defaultStationGcArea;
	private String defaultCircleId;
	private String defaultCircleName;
	
	/**
	 * Starts as an empty list, so getList returns null only after setList has been given null.
	 */
	List<DeliStation> list = new ArrayList<DeliStation>();

	public List<DeliStation> getList() {

		return list;
	}

	public void setList(List<DeliStation> list) {

		this.list = list;
	}

	public String getDefaultStationId() {
	
		return defaultStationId;
	}

	public void setDefaultStationId(String defaultStationId) {
	
		this.defaultStationId = defaultStationId;
	}

	public String getDefaultStationGcArea() {
	
		return defaultStationGcArea;
	}

	public void setDefaultStationGcArea(String defaultStationGcArea) {
	
		this.defaultStationGcArea = defaultStationGcArea;
	}

	public String getDefaultCircleId() {
	
		return defaultCircleId;
	}

	public void setDefaultCircleId(String defaultCircleId) {
	
		this.defaultCircleId = defaultCircleId;
	}

	public String getDefaultCircleName() {
	
		return defaultCircleName;
	}

	public void setDefaultCircleName(String defaultCircleName) {
	
		this.defaultCircleName = defaultCircleName;
	}
	
}
