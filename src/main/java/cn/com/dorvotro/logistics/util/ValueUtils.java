package cn.com.dorvotro.logistics.util;

public class ValueUtils {
    public static boolean isStrNotEmpty(String value) {
        return !isStrEmpty(value);
    }

    /**
     * Null, "" and whitespace-only strings all count as empty.
     */
    public static boolean isStrEmpty(String value) {
        return null == value || "".equals(value.trim());
    }

    /**
     * Drops the first and last characters whenever symbolStr appears anywhere in a string of two
     * or more characters, e.g. ("'x'", "'") gives "x".
     */
    public static String deleteSymbolString(String addStr, String symbolStr) {
        if (addStr.length() > 1 && addStr.contains(symbolStr)) {
            return addStr.substring(1, addStr.length()-1);
        } else {
            return addStr;
        }
    }

}
