/*
 * Response envelope whose result holds an AdStartResult; the package-private field starts as null
 * until assigned.
 */
package com.bradavo.cqtordermeal.model.respose.ad;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class AdStartRes extends ResponseBase {

    AdStartResult result;

    public AdStartResult getResult() {
        return result;
    }

    public void setResult(AdStartResult result) {
        this.result = result;
    }
}
