/*
 * Result of the ad list call; list stays null unless the response fills it.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.List;

/**
 * 广告列表数据
 */
public class AdResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	private List<AdItem> list;

	public List<AdItem> getList() {
		return list;
	}

}
