package co.lorrefen.study.trend1.util;

public class ObjectUtil {

    /**
     * False for null and for a blank string.
     */
    public static boolean notNull(Object object) {
        if (object == null) return false;
        if (object instanceof String) return !((String) object).trim().isEmpty();
        return true;
    }

    /**
     * Like notNull, and also false for the text "null" that JSON replies carry for a missing value.
     */
    public static boolean jsonStringNotNull(String value) {
        return notNull(value) && !value.trim().equals("null");
    }
}
