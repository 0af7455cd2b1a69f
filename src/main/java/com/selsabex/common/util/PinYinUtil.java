/*
 * Turns Chinese text into pinyin one char at a time through pinyin4j, using a format built per
 * call: no tones, ü written as v, and case chosen by the caller. getPinYinHeader takes the first
 * letter of each char's pinyin, and getInitialChar takes the first of those in upper case.
 */
package com.selsabex.common.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：多音字取第一个读音，非汉字原样保留
 */
public class PinYinUtil {

    /**
     * 全拼，不带声调，如 石家庄 得 shijiazhuang
     */
    public static String getPinYinString(String text, boolean lowerCase) {
        HanyuPinyinOutputFormat format = format(lowerCase);
        StringBuilder pinyin = new StringBuilder();
        for (char c : text.toCharArray()) {
            pinyin.append(toPinYin(c, format));
        }
        return pinyin.toString();
    }

    /**
     * 每个字的首字母，小写，如 石家庄 得 sjz
     */
    public static String getPinYinHeader(String text) {
        HanyuPinyinOutputFormat format = format(true);
        StringBuilder header = new StringBuilder();
        for (char c : text.toCharArray()) {
            // A char with no pinyin is kept as itself, so "A1" gives "A1".
            header.append(toPinYin(c, format).charAt(0));
        }
        return header.toString();
    }

    /**
     * 首字母，大写，如 石家庄 得 S
     */
    public static String getInitialChar(String text) {
        // text must not be empty, since substring(0, 1) of an empty header throws.
        return getPinYinHeader(text).substring(0, 1).toUpperCase();
    }

    private static HanyuPinyinOutputFormat format(boolean lowerCase) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // false gives upper case, as SHIJIAZHUANG for 石家庄.
        format.setCaseType(lowerCase ? HanyuPinyinCaseType.LOWERCASE : HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        return format;
    }

    private static String toPinYin(char c, HanyuPinyinOutputFormat format) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // pinyin4j gives null for a char that is not a Chinese character; such chars, and
            // empty results, are kept as the char itself.
            return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new IllegalArgumentException(e);
        }
    }
}
