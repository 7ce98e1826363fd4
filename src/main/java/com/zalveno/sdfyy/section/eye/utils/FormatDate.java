/*
 * Pads a number to two digits: 7 gives "07" and 12 stays "12".
 */
package com.zalveno.sdfyy.section.eye.utils;

/**
 * 日期数字补足两位
 */
public class FormatDate {

    public static String format(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
