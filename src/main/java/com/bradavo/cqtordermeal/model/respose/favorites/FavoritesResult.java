/*
 * Payload wrapping a list of FavoritesItem, exposed through a getter and setter that share the
 * list reference with callers.
 */
package com.bradavo.cqtordermeal.model.respose.favorites;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

import java.util.ArrayList;
import java.util.List;

public class FavoritesResult extends ResponseResultBase {
    /**
     * Starts as an empty ArrayList, unlike the null lists in the coupon payloads, so getList is
     * non-null unless setList is given null.
     */
    List<FavoritesItem> list = new ArrayList<FavoritesItem>();

    public List<FavoritesItem> getList() {
        return list;
    }

    public void setList(List<FavoritesItem> list) {
        this.list = list;
    }
}
