/*
 * Replaces each ASCII digit with the matching Extended Arabic-Indic digit, so '7' becomes U+06F7;
 * every other character stays as it is.
 */
package com.zenrovik.courtreservation.view;

public class FormatHelper {

    public static String toPersianNumber(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) (chars[i] - '0' + '\u06F0');
            }
        }
        return new String(chars);
    }
}
