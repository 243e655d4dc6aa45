/*
 * Trims and lower-cases the input, so an upper-case check character X passes. The 15-digit form is
 * checked only for province and date, with "19" put before its two-digit year. The 18-character
 * form is checked for pattern, province and date. Then the weighted sum of its first 17 digits,
 * taken mod 11, indexes CHECK_CHARS, and the result must equal the last character.
 */
package com.mk.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks a resident ID number: 18 characters (17 digits and a check character, 0-9 or x) with a
 * province code, a real birth date not in the future, and the ISO 7064 MOD 11-2 check character;
 * or the old 15-digit form with a province code and a real birth date.
 */
public class IDCardValidator {
    /**
     * One weight per position of the first 17 digits, in order.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum mod 11, so it holds 11 entries.
     */
    private static final char[] CHECK_CHARS = {'1', '0', 'x', '9', '8', '7', '6', '5', '4', '3', '2'};
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82};

    public static boolean IDCardValidate(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim().toLowerCase(Locale.ROOT);
        if (id.matches("\\d{15}")) {
            // The 15-digit form has a six-digit birth date yyMMdd at positions 6 to 11; prefixing
            // 19 makes it yyyyMMdd.
            return isProvince(id.substring(0, 2)) && isDate("19" + id.substring(6, 12));
        }
        if (!id.matches("\\d{17}[0-9x]")) {
            return false;
        }
        // The 18-character form holds the birth date as yyyyMMdd at positions 6 to 13.
        if (!isProvince(id.substring(0, 2)) || !isDate(id.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // With all 17 digits equal to 1, the sum is the sum of the weights, 100, and 100 % 11
            // = 1 picks check character '0'.
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return id.charAt(17) == CHECK_CHARS[sum % 11];
    }

    private static boolean isProvince(String code) {
        // Only reached after a digits-only pattern matched, so parseInt cannot fail here.
        int c = Integer.parseInt(code);
        for (int p : PROVINCES) {
            if (p == c) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        // Non-lenient parsing rejects 19990230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            // Years before 1900 and dates after now are rejected; for the 15-digit form the year
            // is always 19xx.
            return Integer.parseInt(yyyyMMdd.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
