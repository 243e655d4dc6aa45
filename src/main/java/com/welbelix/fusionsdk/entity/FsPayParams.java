/*
 * Serializable payment request built on the game side, holding the yuan amount, goods details, the
 * CP order id and notify URL, and a slot for third-party channel pay parameters. Every field has a
 * setter. The seven-argument constructor covers only the core goods and order fields. Amount
 * helpers convert yuan to rounded cents and to a MoneyUtil-formatted string. String fields start
 * as null.
 */
package com.welbelix.fusionsdk.entity;

import com.welbelix.fusionsdk.util.MoneyUtil;

import java.io.Serializable;

/**
 * 支付信息
 */
public class FsPayParams implements Serializable {

    private static final long serialVersionUID = 1L;
    private double payMoney;            //支付的价格人民币（单位：元）
    private String goodsName;              //商品名字, 如"30元宝"
    private String goodsDesc;              //商品描述
    private String goodsId;                  //商品的id
    /**
     * Defaults to one item. The seven-argument constructor does not take a count, so it keeps this
     * value unless setGoodsCount is called.
     */
    private int goodsCount = 1;            //商品数量
    private String cpOrderId;          //CP订单号
    private String cpNotifyUrl;      //CP侧回调地址
    private int payType = 0;          //支付类型
    private String cpExt;        //扩展参数
    /**
     * 0 by default. This class does not interpret the value.
     */
    private int isSandbox = 0;           //是否沙盒支付,默认为0
    /**
     * With the default rate, 1 yuan corresponds to 10 units of in-game currency.
     */
    private int exchangeGoldRate = 10;    //元宝购买比例，默认RMB:元宝=1:10
    /**
     * Stays null until setCp3rdPaySdk is called; neither constructor sets it.
     */
    private String cp3rdPaySdk;// 第三方CP/SDK上传的渠道支付参数


    public FsPayParams() {

    }

    /**
     * Leaves cpNotifyUrl and cp3rdPaySdk null and keeps goodsCount 1, payType 0 and isSandbox 0.
     * Those must be set afterwards if needed.
     */
    public FsPayParams(double payMoney, String goodsName, String goodsDesc, String goodsId, String cpOrderId, String cpExt, int exchangeGoldRate) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.cpOrderId = cpOrderId;
        this.cpExt = cpExt;
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public String getCp3rdPaySdk() {
        return cp3rdPaySdk;
    }

    public String getCpExt() {
        return cpExt;
    }

    public String getCpNotifyUrl() {
        return cpNotifyUrl;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getIsSandbox() {
        return isSandbox;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public long getPayMoneyLong() {
        //元转换为分，四舍五入
        return Math.round(payMoney * 100);
    }

    public String getPayMoneyString() {
        // Formatting is delegated wholly to MoneyUtil.
        return MoneyUtil.format(payMoney);
    }

    public int getPayType() {
        return payType;
    }

    public void setCp3rdPaySdk(String cp3rdPaySdk) {
        this.cp3rdPaySdk = cp3rdPaySdk;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public void setCpNotifyUrl(String cpNotifyUrl) {
        this.cpNotifyUrl = cpNotifyUrl;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setIsSandbox(int isSandbox) {
        this.isSandbox = isSandbox;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }


}
