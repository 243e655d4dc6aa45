/*
 * Serializable order record that carries the amount in yuan as a double and derives display and
 * transfer forms from it. getGoodsFullName builds a label from the amount times the exchange rate.
 * getPayMoneyLong converts the amount to cents with rounding, and getPayMoneyString delegates
 * formatting to MoneyUtil. payMoney, goodsName, goodsDesc, goodsId, fsBillNo and fsNotifyUrl have
 * no setters, so they can only be filled through the twelve-argument constructor.
 */
package com.welbelix.fusionsdk.entity;

import com.welbelix.fusionsdk.util.MoneyUtil;

import java.io.Serializable;

/**
 * 支付信息
 */
public class FsOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private double payMoney;            //支付的价格人民币（单位：元）
    private String goodsName;              //商品名字
    private String goodsDesc;              //商品描述
    /**
     * The id, bill number, notify URL, extension and key default to empty strings, so the no-arg
     * constructor yields "" for them. goodsName and goodsDesc stay null.
     */
    private String goodsId = "";                  //商品的id
    private int goodsCount = 1;            //商品数量
    private String fsBillNo = "";         //订单号
    private String fsNotifyUrl = "";      //支付结果回调地址
    private int payType = 0;          //支付类型
    private String cpExt = "";        //扩展参数
    private int isSandbox = 0;           //是否沙盒支付
    /**
     * getGoodsFullName multiplies by this rate; with the default of 10, 6 yuan gives 60.
     */
    private int exchangeGoldRate = 10;    //元宝购买比例，默认RMB:元宝=1:10
    private String privateKey = "";          //秘钥

    public FsOrderInfo() {

    }

    /**
     * payType is the last argument even though its field is declared before cpExt, so callers must
     * pass the arguments in this order.
     */
    public FsOrderInfo(double payMoney, String goodsName, String goodsDesc, String goodsId, int goodsCount, String fsBillNo, String fsNotifyUrl, String cpExt, int isSandbox, int exchangeGoldRate, String privateKey, int payType) {
        this.payMoney = payMoney;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.goodsId = goodsId;
        this.goodsCount = goodsCount;
        this.fsBillNo = fsBillNo;
        this.fsNotifyUrl = fsNotifyUrl;
        this.cpExt = cpExt;
        this.isSandbox = isSandbox;
        this.exchangeGoldRate = exchangeGoldRate;
        this.privateKey = privateKey;
        this.payType = payType;
    }

    public String getCpExt() {
        return cpExt;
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

    public String getGoodsFullName() {
        // The product is truncated, not rounded, before goodsName is appended. For example, 6.0 ×
        // 10 with goodsName "元宝" gives "60元宝", while 0.99 × 10 = 9.9 gives "9元宝".
        return (int)(payMoney * exchangeGoldRate) + goodsName;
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
        return MoneyUtil.format(payMoney);
    }

    public int getPayType() {
        return payType;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    /**
     * Returns fsBillNo; the accessor's prefix differs from the field name, and getUsNotifyUrl
     * below does the same for fsNotifyUrl.
     */
    public String getUsBillNo() {
        return fsBillNo;
    }

    public String getUsNotifyUrl() {
        return fsNotifyUrl;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setIsSandbox(int isSandbox) {
        this.isSandbox = isSandbox;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    @Override
    public String toString() {
        return "UsOrderInfo [payMoney=" + payMoney + ", goodsName=" + goodsName + ", goodsDesc=" + goodsDesc + ", goodsId=" + goodsId + ", goodsCount=" + goodsCount + ", fsBillNo=" + fsBillNo + ", fsNotifyUrl=" + fsNotifyUrl + ", cpExt=" + cpExt + ", exchangeGoldRate=" + exchangeGoldRate + ", privateKey=" + privateKey + "]";
    }


}
