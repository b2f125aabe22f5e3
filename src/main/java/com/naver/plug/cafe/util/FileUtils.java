package com.naver.plug.cafe.util;

import java.io.File;

public class FileUtils {

    /** What follows the last dot of the file's name, or "" when there is none. */
    public static String getExtension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
