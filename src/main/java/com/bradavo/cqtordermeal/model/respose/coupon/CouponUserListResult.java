/*
 * Payload holding a list of CouponItem; the explicit null matches the field default, so getList
 * returns null until setList runs.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.List;

public class CouponUserListResult extends ResponseResultBase {

    List<CouponItem> list = null;

    public List<CouponItem> getList() {
        return list;
    }

    public void setList(List<CouponItem> list) {
        this.list = list;
    }
}
