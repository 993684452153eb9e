/*
 * Payload wrapping a list of CouponOrderListItem that starts as null; setList keeps the given
 * reference without copying it.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.List;

public class CouponOrderListResult extends ResponseResultBase {

    List<CouponOrderListItem> list;

    public List<CouponOrderListItem> getList() {
        return list;
    }

    public void setList(List<CouponOrderListItem> list) {
        this.list = list;
    }
}
