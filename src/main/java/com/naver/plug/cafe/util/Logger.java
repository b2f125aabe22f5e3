package com.naver.plug.cafe.util;

import android.util.Log;

/**
 * A log under one tag.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public void error(Throwable throwable) {
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    public void error(String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    /** The message formatted with its arguments, as String.format does. */
    public void debug(String format, Object... args) {
        Log.d(tag, args.length == 0 ? format : String.format(format, args));
    }
}
