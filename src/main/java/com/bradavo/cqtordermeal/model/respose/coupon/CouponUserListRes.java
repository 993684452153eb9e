/*
 * Response envelope carrying a CouponUserListResult in result, which is null until setResult
 * assigns it.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponUserListRes extends ResponseBase {

    CouponUserListResult result;

    public CouponUserListResult getResult() {
        return result;
    }

    public void setResult(CouponUserListResult result) {
        this.result = result;
    }
}
