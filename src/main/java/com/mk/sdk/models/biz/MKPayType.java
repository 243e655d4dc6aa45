/*
 * Immutable row for the pay-type picker: the values are fixed at construction and there are no
 * setters, so changing the selection means building new rows.
 */
package com.mk.sdk.models.biz;

/**
 * A row of the pay-type list: its name, its icon (a drawable id) and whether it is the chosen one.
 */
public class MKPayType {
    private String payName;
    private int payImage;
    private boolean select;

    public MKPayType(String payName, int payImage, boolean select) {
        this.payName = payName;
        this.payImage = payImage;
        this.select = select;
    }

    public String getPayName() {
        return payName;
    }

    public int getPayImage() {
        return payImage;
    }

    public boolean isSelect() {
        return select;
    }
}
