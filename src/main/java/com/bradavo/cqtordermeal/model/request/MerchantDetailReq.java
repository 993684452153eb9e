/*
 * Request wrapper for merchant details; the setter's parameter is named mParams but simply
 * replaces params.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 获取商家详情 接口请求
 *
 */
public class MerchantDetailReq extends RequestBase {

    private static final long serialVersionUID = 1347099270963081468L;

    private MerchantDetailParams params;

    public MerchantDetailParams getParams() {
        return params;
    }

    public void setParams(MerchantDetailParams mParams) {
        this.params = mParams;
    }
}
