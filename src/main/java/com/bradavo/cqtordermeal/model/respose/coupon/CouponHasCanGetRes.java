/*
 * Response envelope that carries a CouponHasCanGetResult in its result field, null until setResult
 * assigns one.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponHasCanGetRes extends ResponseBase {

    CouponHasCanGetResult result;

    public CouponHasCanGetResult getResult() {
        return result;
    }

    public void setResult(CouponHasCanGetResult result) {
        this.result = result;
    }
}
