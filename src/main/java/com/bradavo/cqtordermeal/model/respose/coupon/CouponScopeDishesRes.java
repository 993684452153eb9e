/*
 * Response envelope with a CouponScopeDishesResult as its result, which stays null until setResult
 * stores one.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponScopeDishesRes extends ResponseBase {

    CouponScopeDishesResult result;

    public CouponScopeDishesResult getResult() {
        return result;
    }

    public void setResult(CouponScopeDishesResult result) {
        this.result = result;
    }
}
