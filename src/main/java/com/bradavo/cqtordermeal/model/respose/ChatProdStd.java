/*
 * Serializable spec record whose private fields have no accessors or constructor here, so only
 * reflection-based code can fill or read them.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

public class ChatProdStd implements Serializable{

	private static final long serialVersionUID = 374450770716402785L;
	
	private String stdId;
	private String stdName;
	private float stdOrgMny;
	private float stdCurMny;
	private float actMny;
	private int stdNum;
	private int stdStoreNum;
	private int actStoreNum;
	private int actLimitNum;

	
}
