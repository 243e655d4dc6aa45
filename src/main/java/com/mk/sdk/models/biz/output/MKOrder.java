/*
 * Plain holder that the game fills before asking for payment. The setters do no checks, so any
 * value, including a zero or negative fee, is kept as given.
 */
package com.mk.sdk.models.biz.output;

/**
 * What the game buys: its own order id, the product, and the price in fen (1/100 yuan).
 */
public class MKOrder {
    /**
     * The strings start empty, and are never null unless a setter is given null.
     */
    private String cpOrderId = "";
    private String productId = "";
    private String productName = "";
    /**
     * In fen, so 600 means 6 yuan; an order whose fee was never set keeps 0.
     */
    private int totalFee;
    private String ext = "";

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
