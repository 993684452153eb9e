/*
 * Parameter type with no fields of its own beyond RequestParamsBase.
 */
package com.bradavo.cqtordermeal.model.request;

public class ResonListParams extends RequestParamsBase{

	private static final long serialVersionUID = -1326212687243512436L;

}
