/*
 * Payload holding a list of CouponScopeDishesItem that is null until set; the stored list is the
 * caller's own, not a copy.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.List;

public class CouponScopeDishesResult extends ResponseResultBase {

    List<CouponScopeDishesItem> list;

    public List<CouponScopeDishesItem> getList() {
        return list;
    }

    public void setList(List<CouponScopeDishesItem> list) {
        this.list = list;
    }

}
