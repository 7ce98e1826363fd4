/*
 * Converts Chinese text to lowercase, toneless pinyin one character at a time through pinyin4j,
 * writing ü as v. Each character that has readings contributes only its first reading, with no
 * separator between syllables. Any other character, or one whose format raises an exception, is
 * copied unchanged, so the output always accounts for every input character in order.
 */
package com.zalveno.sdfyy.section.eye.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class PinYin {

    /**
     * 全拼：小写、不带声调（ü 写作 v），非汉字原样保留
     */
    public static String getFullPinYin(String source) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        for (char c : source.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // pinyin4j returns null for a character that is not Chinese, so mixed text such as
            // "a1" passes through unchanged.
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
