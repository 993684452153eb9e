/*
 * News entry. Only title has a setter, so it is the single field callers can change after
 * decoding.
 */
package com.bradavo.cqtordermeal.model.respose.news;

/**
 * 新闻条目
 */
public class HotNews {

	private String title;
	/**
	 * 新闻详情页地址
	 */
	private String url;
	/**
	 * 图片路径，拼在图片服务器地址后面
	 */
	private String path;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}

}
