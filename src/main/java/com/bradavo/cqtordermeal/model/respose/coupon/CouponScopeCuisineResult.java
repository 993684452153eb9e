/*
 * Payload holding a list of CouponScopeCuisineItem, null by default; getList and setList share the
 * same list reference with callers.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.List;

public class CouponScopeCuisineResult extends ResponseResultBase {

    List<CouponScopeCuisineItem> list;

    public List<CouponScopeCuisineItem> getList() {
        return list;
    }

    public void setList(List<CouponScopeCuisineItem> list) {
        this.list = list;
    }
}
