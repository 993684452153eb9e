/*
 * A delivery station with its business circle and its coverage area. The area arrives as a single
 * string of coordinate pairs that callers must split themselves.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 配送站
 */
public class DeliStation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 所属商圈
	 */
	private String circleId;

	private String circleName;

	/**
	 * 配送范围："经度,纬度" 用 ; 分隔
	 */
	private String stationGcArea;

	public String getCircleId() {
		return circleId;
	}

	public String getCircleName() {
		return circleName;
	}

	public String getStationGcArea() {
		return stationGcArea;
	}

}
