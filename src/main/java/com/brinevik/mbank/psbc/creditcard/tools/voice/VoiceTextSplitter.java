package com.brinevik.mbank.psbc.creditcard.tools.voice;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits an amount into the clip names VoicePlayer plays from assets/sound/<name>.mp3, read the
 * Chinese way: the digits "0" to "9" (零 to 九), the units "shi" 十, "bai" 百, "qian" 千, "wan" 万,
 * "yi" 亿, then "dian" 点 and "yuan" 元 (ASCII names: the build's aapt refuses others).
 * For example "1203.50" gives [1, qian, 2, bai, 0, 3, dian, 5, yuan].
 */
public class VoiceTextSplitter {

    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private static final String[] UNITS = {"", "shi", "bai", "qian"};
    private static final String[] SECTIONS = {"", "wan", "yi"};

    /**
     * Text that is not a plain decimal amount, e.g. "12a" or "1,000", or one of a trillion or more,
     * gives an empty list.
     */
    public static List<String> split(String amount) {
        List<String> clips = new ArrayList<>();
        if (amount == null || !amount.trim().matches("\\d+(\\.\\d+)?")) {
            return clips;
        }
        String[] parts = amount.trim().split("\\.");
        String integer = parts[0].replaceFirst("^0+(?=\\d)", "");
        if (integer.length() > 12) {
            return clips;
        }
        addInteger(integer, clips);
        // Decimals are read digit by digit; trailing zeros are not read, so "5.00" is [5, yuan].
        String fraction = parts.length > 1 ? parts[1].replaceFirst("0+$", "") : "";
        if (!fraction.isEmpty()) {
            clips.add("dian");
            for (char c : fraction.toCharArray()) {
                clips.add(DIGITS[c - '0']);
            }
        }
        clips.add("yuan");
        return clips;
    }

    /**
     * Reads the integer in groups of four digits, e.g. 100010 is 十万零一十 and 15 is 十五.
     */
    private static void addInteger(String integer, List<String> clips) {
        if ("0".equals(integer)) {
            clips.add(DIGITS[0]);
            return;
        }
        int len = integer.length();
        boolean pendingZero = false;
        for (int i = 0; i < len; i++) {
            int digit = integer.charAt(i) - '0';
            int pos = len - 1 - i;
            if (digit == 0) {
                pendingZero = !clips.isEmpty();
            } else {
                if (pendingZero) {
                    clips.add(DIGITS[0]);
                    pendingZero = false;
                }
                // A leading 1 in the tens place is read 十, not 一十.
                if (!(digit == 1 && pos % 4 == 1 && clips.isEmpty())) {
                    clips.add(DIGITS[digit]);
                }
                if (!UNITS[pos % 4].isEmpty()) {
                    clips.add(UNITS[pos % 4]);
                }
            }
            // The section name follows a group that has any non-zero digit.
            if (pos % 4 == 0 && pos > 0 && sectionHasDigit(integer, i)) {
                clips.add(SECTIONS[pos / 4]);
                pendingZero = false;
            }
        }
    }

    private static boolean sectionHasDigit(String integer, int end) {
        for (int i = Math.max(0, end - 3); i <= end; i++) {
            if (integer.charAt(i) != '0') {
                return true;
            }
        }
        return false;
    }
}
