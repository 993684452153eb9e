/*
 * Holds one carousel banner's image address; only a setter is defined.
 */
package com.bradavo.cqtordermeal.model;

/**
 * 轮播广告图
 */
public class AdBanner {

	/**
	 * 图片地址
	 */
	private String imgUrl;

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
