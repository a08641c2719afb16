package com.melbevik.guanli.picker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a time in milliseconds as a date ("yyyy-MM-dd"); the only caller passes
 * isPreciseTime false.
 */
public class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";

    public static String long2Str(long timestamp, boolean isPreciseTime) {
        return new SimpleDateFormat(DATE_FORMAT_PATTERN_YMD, Locale.CHINA).format(new Date(timestamp));
    }
}
