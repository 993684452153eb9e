/*
 * Payload wrapping a list of CouponDesItem that starts as null; setList stores the caller's
 * reference, so changes made through either side are shared.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.List;

public class CouponDesResult extends ResponseResultBase {

    List<CouponDesItem> list;


    public List<CouponDesItem> getList() {
        return list;
    }

    public void setList(List<CouponDesItem> list) {
        this.list = list;
    }
}
