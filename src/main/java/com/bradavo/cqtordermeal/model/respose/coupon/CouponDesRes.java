/*
 * Response envelope that holds a CouponDesResult in result, which starts as null until setResult
 * stores one.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponDesRes extends ResponseBase {

    CouponDesResult result;

    public CouponDesResult getResult() {
        return result;
    }

    public void setResult(CouponDesResult result) {
        this.result = result;
    }
}
