/*
 * Request wrapper for DiningDelMerParams; the class name spells Delmer while the params type
 * spells DelMer.
 */
package com.bradavo.cqtordermeal.model.request;

/**
 * 我负责的商家下单请求
 *
 */
public class DiningDelmerReq extends RequestBase {
    private static final long serialVersionUID = 3374235328286159727L;

    private DiningDelMerParams params;

    public DiningDelMerParams getParams() {
        return params;
    }

    public void setParams(DiningDelMerParams params) {
        this.params = params;
    }
}
