package com.naver.plug.cafe.util;

import android.net.Uri;

public class UriUtils {

    public static Uri parse(String uri) {
        return Uri.parse(uri);
    }
}
