/*
 * Response envelope holding a CouponOrderBestResult as its result, which stays null until
 * setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponOrderBestRes extends ResponseBase {

    CouponOrderBestResult result;

    public CouponOrderBestResult getResult() {
        return result;
    }

    public void setResult(CouponOrderBestResult result) {
        this.result = result;
    }
}
