/*
 * Request wrapper pairing the RequestBase fields with one MerchantEvaluationListParams payload;
 * the setter's parameter is named mParams.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 获取商家评价列表请求
 *
 */
public class MerchantEvaluationListReq extends RequestBase {

    private static final long serialVersionUID = -8104440985983999093L;

    private MerchantEvaluationListParams params;

    public MerchantEvaluationListParams getParams() {
        return params;
    }

    public void setParams(MerchantEvaluationListParams mParams) {
        this.params = mParams;
    }
}
