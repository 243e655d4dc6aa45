/*
 * Holds one pending order for local polling. The fields are plain get/set values with no checks,
 * so the code that drives the polling has to keep time, count and status consistent.
 */
package com.mk.sdk.models.biz;

/**
 * A server order kept on the device until the server reports it paid or failed: time is the next
 * query time in epoch seconds, count the number of queries so far (from 1), status the server's
 * answer (1 pending, 2 paid, 3 failed).
 */
public class MKOrderIdStatusModel {
    /**
     * Both strings start empty rather than null, so they are never null unless a setter is given
     * null.
     */
    private String orderId = "";
    private String productName = "";
    private int totalFee;
    private long time;
    /**
     * A new model holds 0 here, and 0 in status (outside 1 to 3), until the fields are set.
     */
    private int count;
    private int status;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
