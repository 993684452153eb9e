/*
 * Payload with a single image string, stored and returned unchanged and null until setImage is
 * called.
 */
package com.bradavo.cqtordermeal.model.respose.ad;

import com.bradavo.cqtordermeal.model.respose.ResponseResultBase;

public class AdStartResult extends ResponseResultBase {

    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
