/*
 * Response envelope that holds a FavoritesResult in its package-private result field, which is
 * null until setResult is called.
 */
package com.bradavo.cqtordermeal.model.respose.favorites;

import com.bradavo.cqtordermeal.model.respose.ResponseBase;

public class FavoritesRes extends ResponseBase {
    FavoritesResult result;

    public FavoritesResult getResult() {
        return result;
    }

    public void setResult(FavoritesResult result) {
        this.result = result;
    }
}
