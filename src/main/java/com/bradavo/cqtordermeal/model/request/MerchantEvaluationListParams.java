/*
 * Selects which evaluations to list. cmtType picks the kind, cmtTarget the thing evaluated and
 * reqType the subset. All three are codes kept as Strings, with no checks on any of them.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 获取商家评价列表请求参数
 *
 */
public class MerchantEvaluationListParams extends RequestParamsBase {

    private static final long serialVersionUID = -4496395844481059577L;
    private String cmtType;//0商家评价，1商品评价,2投诉
    private String cmtTarget;//评价目标，大多数情况下传入商户ID　cmtType=2时,评价目标则为订单号（询问）
    private String reqType;//查询子类型,  取值：normal 默认（正式发表的评论）;my 我的评论（调用者自己发表的评论）

    public String getCmtType() {
        return cmtType;
    }

    /**
     * Setting cmtType to 2 changes what cmtTarget must hold; this class does not keep the two
     * consistent.
     */
    public void setCmtType(String cmtType) {
        this.cmtType = cmtType;
    }

    public String getCmtTarget() {
        return cmtTarget;
    }

    public void setCmtTarget(String cmtTarget) {
        this.cmtTarget = cmtTarget;
    }

    public String getReqType() {
        return reqType;
    }

    public void setReqType(String reqType) {
        this.reqType = reqType;
    }
}
