/*
 * Offered delivery slots come back as one comma-joined string, so callers split deliTimes before
 * listing the choices.
 */
package com.bradavo.cqtordermeal.model.respose;

/**
 * 可选配送时间
 */
public class DeliveryTimeResult extends ResponseResultBase {

	private static final long serialVersionUID = 1L;

	/**
	 * 配送时间，用逗号分隔；为空时 succMsg 为提示
	 */
	private String deliTimes;

	private String succMsg;

	public String getDeliTimes() {
		return deliTimes;
	}

	public String getSuccMsg() {
		return succMsg;
	}

}
