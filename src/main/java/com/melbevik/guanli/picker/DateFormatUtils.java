package com.melbevik.guanli.picker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds as a date ("yyyy-MM-dd") or, when isPreciseTime, a date and
 * minute ("yyyy-MM-dd HH:mm").
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        String pattern = isPreciseTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }
}
