/*
 * News reply that does not follow the returnCode envelope; success is the int status equal to 1.
 */
package com.bradavo.cqtordermeal.model.respose.news;

import java.util.List;

/**
 * 新闻列表应答：{"status", "list"}，status 为 1 表示成功
 */
public class HotNewsRes {

	private int status;

	private List<HotNews> list;

	public int getStatus() {
		return status;
	}

	public List<HotNews> getList() {
		return list;
	}

}
