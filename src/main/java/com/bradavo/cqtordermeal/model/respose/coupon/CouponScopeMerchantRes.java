/*
 * Response envelope whose result carries a CouponScopeMerchantResult, left null until setResult is
 * called.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponScopeMerchantRes extends ResponseBase {

    CouponScopeMerchantResult result;

    public CouponScopeMerchantResult getResult() {
        return result;
    }

    public void setResult(CouponScopeMerchantResult result) {
        this.result = result;
    }
}
