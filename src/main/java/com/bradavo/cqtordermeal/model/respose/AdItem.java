/*
 * Read-only ad entry decoded from a response. The type value tells which of url or relationId is
 * meaningful, while name and imgBig describe the banner itself.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 广告项
 */
public class AdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 类型：url 打开网页，merchant 打开商家，product 菜品
	 */
	private String type;

	private String url;

	/**
	 * 关联ID（商家ID等）
	 */
	private String relationId;

	private String name;

	/**
	 * 大图地址
	 */
	private String imgBig;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getRelationId() {
		return relationId;
	}

	public String getName() {
		return name;
	}

	public String getImgBig() {
		return imgBig;
	}

}
