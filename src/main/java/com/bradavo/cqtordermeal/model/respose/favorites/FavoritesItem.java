/*
 * Plain data holder of eight fields with one getter and setter each; nothing is validated or
 * derived, so every value is returned exactly as set.
 */
package com.bradavo.cqtordermeal.model.respose.favorites;

public class FavoritesItem {

    /**
     * The String fields start as null until their setters run.
     */
    private String prodId;
    private String shopName;
    private String shopId;
    /**
     * The two numeric fields are primitives, so they default to 0.0 and 0 rather than null, and an
     * unset price or sales count reads as zero.
     */
    private float curMny;
    private int monSaleNum;
    private String prodLogoImg;
    private String prodName;
    private String prodTypeName;

    public String getProdId() {
        return prodId;
    }

    public void setProdId(String prodId) {
        this.prodId = prodId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public float getCurMny() {
        return curMny;
    }

    public void setCurMny(float curMny) {
        this.curMny = curMny;
    }

    public int getMonSaleNum() {
        return monSaleNum;
    }

    public void setMonSaleNum(int monSaleNum) {
        this.monSaleNum = monSaleNum;
    }

    public String getProdLogoImg() {
        return prodLogoImg;
    }

    public void setProdLogoImg(String prodLogoImg) {
        this.prodLogoImg = prodLogoImg;
    }

    public String getProdName() {
        return prodName;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public String getProdTypeName() {
        return prodTypeName;
    }

    public void setProdTypeName(String prodTypeName) {
        this.prodTypeName = prodTypeName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }
}
