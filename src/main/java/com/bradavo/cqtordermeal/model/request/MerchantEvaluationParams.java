/*
 * Carries one evaluation to submit or revise: operation, kind, target, score, text, the evaluation
 * it replies to, and the author's name and phone. Every field but the score is a String that
 * starts null. cmtScore is a primitive float, so an unset score reads as 0.0 rather than being
 * absent.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家评论请求
 *
 */
public class MerchantEvaluationParams extends RequestParamsBase {


    private static final long serialVersionUID = -4876652403146773880L;
    private String oper;//增加评价操作;取值：default默认;update修改
    private String cmtType;//0商家评价，1商品评价;2询问
    private String cmtId;//进行此项操作的评论项ID
    private float cmtScore;//评分
    private String cmtContent;//评论内容
    /**
     * Not documented here; MerchantEvaluationListParams uses the same name for a merchant id, or
     * an order number when cmtType is 2.
     */
    private String cmtTarget;
    private String replyCmtId;//回复评论ID标识（为谁回复评论）
    private String cmtUserName;//评论用户姓名
    private String cmtUserTel;//评论用户电话

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getCmtType() {
        return cmtType;
    }

    public void setCmtType(String cmtType) {
        this.cmtType = cmtType;
    }

    public String getCmtId() {
        return cmtId;
    }

    public void setCmtId(String cmtId) {
        this.cmtId = cmtId;
    }

    public float getCmtScore() {
        return cmtScore;
    }

    /**
     * No range check; any float, including negative values or NaN, is stored as given.
     */
    public void setCmtScore(float cmtScore) {
        this.cmtScore = cmtScore;
    }

    public String getCmtContent() {
        return cmtContent;
    }

    public void setCmtContent(String cmtContent) {
        this.cmtContent = cmtContent;
    }

    public String getCmtTarget() {
        return cmtTarget;
    }

    public void setCmtTarget(String cmtTarget) {
        this.cmtTarget = cmtTarget;
    }

    public String getReplyCmtId() {
        return replyCmtId;
    }

    public void setReplyCmtId(String replyCmtId) {
        this.replyCmtId = replyCmtId;
    }

    public String getCmtUserName() {
        return cmtUserName;
    }

    public void setCmtUserName(String cmtUserName) {
        this.cmtUserName = cmtUserName;
    }

    public String getCmtUserTel() {
        return cmtUserTel;
    }

    public void setCmtUserTel(String cmtUserTel) {
        this.cmtUserTel = cmtUserTel;
    }
}
