/*
 * Serializable record for one merchant comment: its id, text, author and date, the id and author
 * of a linked reply comment, and a float score. All values pass through plain getters and setters
 * without any checks.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.io.Serializable;

/**
 * 商家的评论
 */
public class MerchantEvaluationListItem implements Serializable {

	private static final long serialVersionUID = 8429868316170444155L;

	private String cmtId;
	private String cmtContent;
	private String cmtUserId;
	private String cmtUserName;
	/**
	 * These three fields describe a second, linked comment and its author; like every String field
	 * here they stay null until set.
	 */
	private String replyCmtId;
	private String replyCmtUserId;
	private String replyCmtUserName;
	/**
	 * The date is kept as an unparsed String, so sorting by it compares text, not time.
	 */
	private String cmtDt;
	// score
	private float cmtScore;

	public String getCmtId() {
		return cmtId;
	}

	public void setCmtId(String cmtId) {
		this.cmtId = cmtId;
	}

	public String getCmtContent() {
		return cmtContent;
	}

	public void setCmtContent(String cmtContent) {
		this.cmtContent = cmtContent;
	}

	public String getCmtUserId() {
		return cmtUserId;
	}

	public void setCmtUserId(String cmtUserId) {
		this.cmtUserId = cmtUserId;
	}

	public String getCmtUserName() {
		return cmtUserName;
	}

	public void setCmtUserName(String cmtUserName) {
		this.cmtUserName = cmtUserName;
	}

	public String getReplyCmtId() {
		return replyCmtId;
	}

	public void setReplyCmtId(String replyCmtId) {
		this.replyCmtId = replyCmtId;
	}

	public String getReplyCmtUserId() {
		return replyCmtUserId;
	}

	public void setReplyCmtUserId(String replyCmtUserId) {
		this.replyCmtUserId = replyCmtUserId;
	}

	public String getReplyCmtUserName() {
		return replyCmtUserName;
	}

	public void setReplyCmtUserName(String replyCmtUserName) {
		this.replyCmtUserName = replyCmtUserName;
	}

	public String getCmtDt() {
		return cmtDt;
	}

	public void setCmtDt(String cmtDt) {
		this.cmtDt = cmtDt;
	}

	/**
	 * Returns 0.0f on a fresh object, the Java default for an unset float, which cannot be told
	 * apart from a real zero score.
	 */
	public float getCmtScore() {
		return cmtScore;
	}

	public void setCmtScore(float cmtScore) {
		this.cmtScore = cmtScore;
	}

}
