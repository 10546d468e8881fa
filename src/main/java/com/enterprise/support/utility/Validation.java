/*
 * Static checks for emptiness, nullness and real calendar dates.
 */
package com.enterprise.support.utility;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Map;

/**
 * 数据校验工具
 */
@SuppressWarnings(value = { "rawtypes" })
public class Validation {

    /**
     * null、空白字符串、空集合/Map/数组，或等于 equals 中任一值的字符串，均视为空
     */
    public static Boolean isEmpty(Object object, String... equals) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            String text = object.toString();
            // Text that is only whitespace counts as empty. The equals values are compared with
            // the untrimmed text, so isEmpty("null", "null") is true but isEmpty(" null", "null")
            // is false.
            if (text.trim().length() == 0) {
                return true;
            }
            for (String equal : equals) {
                if (text.equals(equal)) {
                    return true;
                }
            }
            return false;
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }
        if (object.getClass().isArray()) {
            return Array.getLength(object) == 0;
        }
        // Any other type, such as a number, is never empty.
        return false;
    }

    public static Boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    public static Boolean isNull(Object object) {
        return object == null;
    }

    /**
     * 是否为真实存在的 yyyy-MM-dd 日期
     */
    public static Boolean isDate(String string) {
        // The pattern demands exactly four, two and two digits, so a single-digit month or day
        // fails before parsing.
        if (isEmpty(string) || !string.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return false;
        }
        // A new format is made on each call because SimpleDateFormat is not thread-safe.
        // Non-lenient parsing rejects month 13 or day 30 in February instead of rolling them over.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            format.parse(string);
            return true;
        } catch (ParseException ex) {
            return false;
        }
    }
}
