/*
 * Response envelope carrying a WXPayResult in a private result field, null until setResult runs.
 */
package com.bradavo.cqtordermeal.model.respose;

public class WXPayRes extends ResponseBase {

    private WXPayResult result;

    public WXPayResult getResult() {
        return result;
    }

    public void setResult(WXPayResult result) {
        this.result = result;
    }
}
