/*
 * Formats yuan amounts. BigDecimal.valueOf starts from the double's shortest decimal text, so
 * 0.295 rounds to "0.30".
 */
package com.welbelix.fusionsdk.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化
 */
public class MoneyUtil {

    /** 金额（元）写成两位小数的文本，四舍五入：6 -> "6.00"，0.295 -> "0.30" **/
    public static String format(double money) {
        return BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
