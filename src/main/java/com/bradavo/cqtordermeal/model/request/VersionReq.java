/*
 * Request envelope carrying a VersionParams payload in a package-private params field.
 */
package com.bradavo.cqtordermeal.model.request;

public class VersionReq extends RequestBase {
	private static final long serialVersionUID = 1L;
	VersionParams params;
	public VersionParams getParams() {
		return params;
	}
	public void setParams(VersionParams params) {
		this.params = params;
	}

}
