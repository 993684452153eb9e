/*
 * Extends ResponseBase and carries a plain ResponseResultBase as its result, with no result type
 * of its own; result is null until set.
 */
package com.bradavo.cqtordermeal.model.respose;

public class UserOrderCntRes extends ResponseBase{

    private static final long serialVersionUID = 3446763293529550970L;

    ResponseResultBase result;

    public ResponseResultBase getResult() {
        return result;
    }

    public void setResult(ResponseResultBase result) {
        this.result = result;
    }
}
