/*
 * Empty parameter type; it adds nothing beyond what RequestParamsBase holds.
 */
package com.bradavo.cqtordermeal.model.request;

public class PftTypeListParams  extends RequestParamsBase{

	private static final long serialVersionUID = -5384154211860971779L; 
	
}
