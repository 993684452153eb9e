/*
 * Response envelope whose result field carries a CouponOrderListResult, starting as null until
 * assigned by setResult.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponOrderListRes extends ResponseBase {

    CouponOrderListResult result;

    public CouponOrderListResult getResult() {
        return result;
    }

    public void setResult(CouponOrderListResult result) {
        this.result = result;
    }
}
