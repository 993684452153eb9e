/*
 * Response envelope carrying a CouponScopeCuisineResult in result; the field is package-private
 * and starts as null until set.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class CouponScopeCuisineRes extends ResponseBase {

    CouponScopeCuisineResult result;

    public CouponScopeCuisineResult getResult() {
        return result;
    }

    public void setResult(CouponScopeCuisineResult result) {
        this.result = result;
    }
}
