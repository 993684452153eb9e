/*
 * Parameter type holding three unvalidated strings: model, channelId and curVer.
 */
package com.bradavo.cqtordermeal.model.request;

public class VersionParams extends RequestParamsBase {

	private static final long serialVersionUID = -4876652403146773880L;
	private String model;
	private String channelId;
	private String curVer;	

	/**
	 * Accessor names keep the fields' lowercase first letter, as getmodel and setmodel, so callers
	 * must use these exact spellings.
	 */
	public String getmodel() {
		return model;
	}
	public void setmodel(String model) {
		this.model = model;
	}
	public String getchannelId() {
		return channelId;
	}
	public void setchannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getcurVer() {
		return curVer;
	}
	public void setcurVer(String curVer) {
		this.curVer = curVer;
	}
	

	

	
}
