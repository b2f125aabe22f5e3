package com.naver.plug.cafe.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /** An ISO-8601 instant as "yyyy.MM.dd HH:mm"; anything else as it is. */
    public static String format(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(Date.from(java.time.Instant.parse(dateTime)));
        } catch (RuntimeException e) {
            return dateTime;
        }
    }

    /** Milliseconds since 1970 as "yyyy.MM.dd HH:mm". */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(new Date(time));
    }
}
