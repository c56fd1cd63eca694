package com.pelletix.digitalhub.Util;

import java.util.regex.Pattern;

/**
 * Format checks for the values users type into the app's forms.
 */
public class FieldValidator {
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    private static final Pattern NAME = Pattern.compile("[\\p{L}·.\\- ]{1,30}");
    private static final Pattern PASSWORD = Pattern.compile("(?=.*[A-Za-z])(?=.*\\d)[\\x21-\\x7e]{6,20}");

    private static boolean matches(Pattern pattern, String value) {
        return value != null && pattern.matcher(value).matches();
    }

    public static boolean isNumeric(String value) {
        return matches(NUMBER, value);
    }

    /** Digits that fit an int. */
    public static boolean isValidNumber(String value) {
        return isNumeric(value) && value.length() <= 9;
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isPhoneNumber(String value) {
        return matches(PHONE, value);
    }

    public static boolean isValidPhone(String value) {
        return isPhoneNumber(value);
    }

    public static boolean isValidEmail(String value) {
        return matches(EMAIL, value);
    }

    /** Letters (any script), spaces, dots and hyphens, at most 30, not blank. */
    public static boolean isValidName(String value) {
        return matches(NAME, value) && !value.trim().isEmpty();
    }

    /** 6 to 20 printable ASCII characters with at least one letter and one digit. */
    public static boolean isValidPassword(String value) {
        return matches(PASSWORD, value);
    }
}
