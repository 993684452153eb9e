/*
 * Request body for the delivery station list, carrying only the time the local data was last
 * updated.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 配送站列表请求参数
 */
public class DeliStationParams extends RequestParamsBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 本地数据的更新时间，空表示全部获取
	 */
	private String updateTime;

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
