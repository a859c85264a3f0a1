package com.brinevik.mbank.psbc.creditcard.data.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to lower-case pinyin without tones (the first reading of each character);
 * other characters are kept as they are.
 */
public class PinyinConverter {
    private static volatile PinyinConverter instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinConverter getInstance() {
        if (instance == null) {
            synchronized (PinyinConverter.class) {
                if (instance == null) {
                    instance = new PinyinConverter();
                }
            }
        }
        return instance;
    }

    /**
     * "张三" gives "zhangsan", "Tom" gives "Tom".
     */
    public String toPinyin(String text) {
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            pinyin.append(charToPinyin(text.substring(i, i + 1)));
        }
        return pinyin.toString();
    }

    /**
     * The pinyin of the first character of text: "张" gives "zhang", "z" gives "z".
     */
    public String charToPinyin(String text) {
        char c = text.charAt(0);
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // LOWERCASE / WITHOUT_TONE / WITH_V is a valid combination
        }
        return String.valueOf(c);
    }
}
