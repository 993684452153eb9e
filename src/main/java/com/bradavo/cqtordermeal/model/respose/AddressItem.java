/*
 * Serializable delivery-address record made only of string fields, read and written through
 * accessors. Several fields have two accessor pairs, one capitalized and one lowercase-first, such
 * as getDeliId and getdeliId. Both pairs read and write the same field, so a value set through
 * either spelling is seen through the other.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class AddressItem implements Serializable {

	/**
	 * Fixed serial id; changing it makes instances serialized earlier unreadable by this class.
	 */
	private static final long serialVersionUID = -3894450921271124147L;
	
	private String deliId;
	private String deliZcdAddr;
	private String deliDtlAddr;
	private String deliHomeAddr;
	private String deliName;
	private String deliAddr;
	private String deliAreaAddr;
	private String deliTel;
	/**
	 * Kept as a string, not a boolean; nothing in this class interprets its value.
	 */
	private String defaultDeli;
	
	
	public String getDeliHomeAddr() {
		return deliHomeAddr;
	}
	public void setDeliHomeAddr(String deliHomeAddr) {
		this.deliHomeAddr = deliHomeAddr;
	}
	
	
	public String getDeliDtlAddr() {
		return deliDtlAddr;
	}
	public void setDeliDtlAddr(String deliDtlAddr) {
		this.deliDtlAddr = deliDtlAddr;
	}
	public String getDeliId() {
		return deliId;
	}
	public void setDeliId(String deliId) {
		this.deliId = deliId;
	}
	public String getDeliAreaAddr() {
		return deliAreaAddr;
	}
	public void setDeliAreaAddr(String deliAreaAddr) {
		this.deliAreaAddr = deliAreaAddr;
	}
	public String getDeliZcdAddr() {
	
		return deliZcdAddr;
	}
	public void setDeliZcdAddr(String deliZcdAddr) {
	
		this.deliZcdAddr = deliZcdAddr;
	}
	public String getDefaultDeli() {
		return defaultDeli;
	}
	public void setDefaultDeli(String defaultDeli) {
		this.defaultDeli = defaultDeli;
	}
	/**
	 * Second accessor pair for deliId; it reads and writes the same field as getDeliId and
	 * setDeliId.
	 */
	public String getdeliId() {
	
		return deliId;
	}
	public void setdeliId(String deliId) {
	
		this.deliId = deliId;
	}
	public String getDeliAddr() {
	
		return deliAddr;
	}
	public void setDeliAddr(String deliAddr) {
	
		this.deliAddr = deliAddr;
	}
	public String getDeliName() {
	
		return deliName;
	}
	public void setDeliName(String deliName) {
	
		this.deliName = deliName;
	}
	public String getDeliTel() {
	
		return deliTel;
	}
	public void setDeliTel(String deliTel) {
	
		this.deliTel = deliTel;
	}
	/**
	 * Second accessor pair for deliAreaAddr, aliasing getDeliAreaAddr and setDeliAreaAddr.
	 */
	public String getdeliAreaAddr() {
	
		return deliAreaAddr;
	}
	public void setdeliAreaAddr(String deliAreaAddr) {
	
		this.deliAreaAddr = deliAreaAddr;
	}
	/**
	 * Second accessor pair for deliZcdAddr, aliasing getDeliZcdAddr and setDeliZcdAddr.
	 */
	public String getdeliZcdAddr() {
	
		return deliZcdAddr;
	}
	public void setdeliZcdAddr(String deliZcdAddr) {
	
		this.deliZcdAddr = deliZcdAddr;
	}
	/**
	 * Second accessor pair for defaultDeli; writes here are visible through getDefaultDeli.
	 */
	public String getdefaultDeli() {
	
		return defaultDeli;
	}
	public void setdefaultDeli(String defaultDeli) {
	
		this.defaultDeli = defaultDeli;
	}
}
