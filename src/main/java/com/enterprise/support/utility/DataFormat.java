/*
 * Converts between dates, strings, numbers and byte sizes, and builds relative-time labels for
 * display. Methods that use the shared fixed-pattern formatters are synchronized on the class,
 * while those taking a caller's pattern build a new SimpleDateFormat per call and need no lock.
 * Validation decides what counts as null or blank input: some methods then throw a
 * RuntimeException with a message, others fall back to 0, an empty string or the current time.
 */
package com.enterprise.support.utility;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;

/***
 * 日期格式化工具
 */
public class DataFormat {

    // SimpleDateFormat 非线程安全：使用下列共享实例的方法均为 synchronized
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat cnDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    public static String getGMTString(Date date) {
        // A fresh formatter per call, with English day and month names and a zone fixed at offset
        // zero named GMT, so the output does not depend on the server locale or zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        dateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
        return dateFormat.format(date);
    }

    public static synchronized Date StringFormtDate(String string) {
        if (Validation.isNull(string)) {
            throw new RuntimeException("字符到日期的转换参数为空1");
        }
        try {
            // parse reads from the start of the text and ignores anything after a complete date,
            // so a value with a trailing time still gives midnight of that day.
            return dateFormat.parse(string);
        } catch (ParseException e) {
            throw new RuntimeException("字符到日期的转换错误,参数1:" + string);
        }
    }

    public static Date StringFormtDate(String format, String string) {
        if (Validation.isNull(format) || Validation.isNull(string)) {
            throw new RuntimeException("字符到日期的转换参数为空2");
        }
        try {
            return new SimpleDateFormat(format).parse(string);
        } catch (ParseException e) {
            throw new RuntimeException("字符到日期的转换错误,参数2:" + string);
        }
    }

    public static synchronized String StringFormtDateCN(Date date) {
        if (Validation.isNull(date)) {
            throw new RuntimeException("Date日期到字符的转换参数为空!");
        }
        return cnDateFormat.format(date);
    }

    public static synchronized String DateFormtString(Date date) {
        return dateFormat.format(date);
    }

    public static String DateFormtString(String format, Date date) {
        return new SimpleDateFormat(format).format(date);
    }

    public static synchronized String DateFormatTime(Date date) {
        return timeFormat.format(date);
    }

    public static String ObjectFormatString(Object object) {
        return Validation.isNull(object) ? "" : String.valueOf(object);
    }

    public static String ArrayFormtString(Object[] object) {
        if (Validation.isNull(object)){
            throw new RuntimeException("数组到字符串的转换参数为空");
        }
        return String.valueOf(object[0]);
    }

    public static Float ObjectFormatFloat(Object object) {
        // Non-numeric text throws NumberFormatException here, unlike ObjectFormatInteger, which
        // swallows it.
        return Validation.isNull(object) ? 0 : Float.valueOf(object.toString());
    }

    public static Integer ObjectFormatInteger(Object object) {
        try {
            // Any failure returns 0, so both "abc" and "3.5" become 0.
            return Validation.isNull(object) ? 0 : Integer.valueOf(object.toString());
        } catch (Exception ex) {
            return 0;
        }
    }

    public static Long ObjectFormatLong(Object object) {
        return Validation.isNull(object) ? 0L : Long.valueOf(object.toString());
    }

    public static Long getByteSize(String size){
        // The last character picks the unit: "10K" gives 10240, "2M" gives 2097152 and "512" gives
        // 512. Any other suffix, such as "1G", is parsed whole and throws NumberFormatException,
        // and an empty string makes substring throw.
        String unit = size.substring(size.length()-1,size.length()).toUpperCase();
        if (unit.equalsIgnoreCase("K")){
            String num = size.substring(0,size.length()-1);
            return Long.parseLong(num) * 1024;
        }else if (unit.equalsIgnoreCase("M")){
            String num = size.substring(0,size.length()-1);
            return Long.parseLong(num) * 1024 * 1024;
        }else{
            return Long.parseLong(size);
        }
    }

    public static String getByteCNM(Long size){
        // Integer division truncates and anything under 1024 reports "1K": 1536 gives "1K" and
        // 5242880 gives "5M".
        if (size==0||size<1024){
            return "1K";
        }else if (size/1024<1024){
            return size/1024 + "K";
        }else if (size/(1024*1024)<1024){
            return size/(1024*1024) + "M";
        }else{
            return size/(1024*1024*1024)+"G";
        }
    }

    public static Date ObjectFormatDate(Object object) {
        // A non-Date argument throws ClassCastException.
        return Validation.isNull(object) ? new Date() : (Date)object;
    }

    /**
     * 取当前日期加上指定天数后那一天的 12:59:59
     *
     * @param nextDay 相对今天的天数
     * @return 计算得到的时间
     */
    public static Date getDay(Integer nextDay) {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds keep their current value; for nextDay 1 the result is tomorrow at 12:59:59
        // local time.
        calendar.add(Calendar.DAY_OF_MONTH, nextDay);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    public static String ClassFormatFieldList(Class classType, Object entity) {
        List<String> fields = new ArrayList<String>();
        for (Method method : classType.getMethods()) {
            // Comparing against PUBLIC alone excludes getters that carry any other modifier, such
            // as static, final or native, so getClass (public final native) is skipped. The output
            // looks like [getName=x, getAge=3], in whatever order getMethods returns.
            if (method.getModifiers() == Modifier.PUBLIC && method.getName().startsWith("get")) {
                try {
                    Object value = method.invoke(entity);
                    if (!Validation.isEmpty(value)) {
                        fields.add(method.getName() + "=" + value);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fields.size() > 0 ? fields.toString() : "此对象的所有属性值均为空！";
    }

    public static synchronized Date SimpleStringFormDate(String dataString) {
        try {
            StringBuffer strbuffer = new StringBuffer(dataString);
            // The second insert at 7 lands after the first dash, turning YYYYMMDD into YYYY-MM-DD.
            // Text shorter than 6 characters makes an insert throw, and that returns null just
            // like an invalid date.
            strbuffer.insert(4, "-");
            strbuffer.insert(7, "-");
            if (!Validation.isDate(strbuffer.toString())) return null;
            return dateFormat.parse(strbuffer.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static Object getValueDefault(Object value, Object defaults) {
        return Validation.isEmpty(value) ? defaults : value;
    }

    public static String getStringDefault(String value, String defaults) {
        return Validation.isEmpty(value) ? defaults : value;
    }

    public static String getTimeDifference(String date) {
        try {
            return getTimeDifference(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
        } catch (ParseException ex) {
            ex.printStackTrace();
            return "日期错误";
        }
    }

    public static String getTimeDifference(Date date) {

        // Bands use 365-day years and 30-day months with truncating division: 400 days gives "1年",
        // 40 days "1个月", 2 days "前天", 5 days "5天" and 5 hours "5小时". Anything under a minute, and
        // any future date (a negative difference), falls through to "1分钟".
        long timer = new Date().getTime() - date.getTime();

        if (timer / 365 / 24 / 60 / 60 / 1000 > 0) {
            return timer / 365 / 24 / 60 / 60 / 1000 + "年";
        }

        if (timer / 30 / 24 / 60 / 60 / 1000 > 0) {
            return timer / 30 / 24 / 60 / 60 / 1000 + "个月";
        }

        if (timer / 24 / 60 / 60 / 1000 == 1) {
            return "昨天";
        }

        if (timer / 24 / 60 / 60 / 1000 == 2) {
            return "前天";
        }

        if (timer / 24 / 60 / 60 / 1000 > 2) {
            return timer / 24 / 60 / 60 / 1000 + "天";
        }

        if (timer / 60 / 60 / 1000 > 0) {
            return timer / 60 / 60 / 1000 + "小时";
        }

        if (timer / 60 / 1000 > 0) {
            return timer / 60 / 1000 + "分钟";
        }
        return "1分钟";

    }
}
