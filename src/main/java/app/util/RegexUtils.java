/*
 * Null-safe whole-string checks: each returns false for null, otherwise whether the entire string
 * matches its pattern.
 */
package app.util;

import java.util.regex.Pattern;

public class RegexUtils {

    /** 11 digits starting 13..19, the mainland mobile format. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Empty strings fail, since + needs at least one digit.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    public static boolean isMobileNumber(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isDigits(String s) {
        return s != null && DIGITS.matcher(s).matches();
    }
}
