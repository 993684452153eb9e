/*
 * Payload of two boolean flags read through is-prefixed getters; as primitives they default to
 * false and can never be null.
 */
package com.bradavo.cqtordermeal.model.respose.coupon;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

public class CouponHasCanGetResult extends ResponseResultBase {

    private boolean hasCouponCanGet;
    /**
     * Set separately from hasCouponCanGet; the class enforces no relation between the two flags.
     */
    private boolean hasCouponPast;

    public boolean isHasCouponCanGet() {
        return hasCouponCanGet;
    }

    public void setHasCouponCanGet(boolean hasCouponCanGet) {
        this.hasCouponCanGet = hasCouponCanGet;
    }

    public boolean isHasCouponPast() {
        return hasCouponPast;
    }

    public void setHasCouponPast(boolean hasCouponPast) {
        this.hasCouponPast = hasCouponPast;
    }
}
