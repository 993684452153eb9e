/*
 * Response envelope that pairs ResponseBase with a VersionResResult payload held in result, which
 * is null until set.
 */
package com.bradavo.cqtordermeal.model.respose;

public class VersionRes extends ResponseBase {
    private static final long serialVersionUID = 1L;
    VersionResResult result;

    public VersionResResult getResult() {
        return result;
    }

    public void setResult(VersionResResult result) {
        this.result = result;
    }
}
