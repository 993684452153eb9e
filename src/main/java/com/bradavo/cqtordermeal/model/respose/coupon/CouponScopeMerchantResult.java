/*
 * Payload holding a list of CouponScopeMerchantItem; it starts as null, so callers of getList must
 * check for null before iterating.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.List;

public class CouponScopeMerchantResult extends ResponseResultBase {

    List<CouponScopeMerchantItem> list;

    public List<CouponScopeMerchantItem> getList() {
        return list;
    }

    public void setList(List<CouponScopeMerchantItem> list) {
        this.list = list;
    }
}
