/*
 * Request wrapper pairing the RequestBase fields with one MerchantEvaluationParams payload; the
 * setter's parameter is named mParams.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 商家评论请求提交
 *
 */
public class MerchantEvaluationReq extends RequestBase{

    private static final long serialVersionUID = -7659006543901749861L;

    private MerchantEvaluationParams params;

    public MerchantEvaluationParams getParams() {
        return params;
    }

    public void setParams(MerchantEvaluationParams mParams) {
        this.params = mParams;
    }
}
