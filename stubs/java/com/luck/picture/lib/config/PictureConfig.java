// Stand-in for the PictureSelector library's selection modes (see PictureSelector).
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;
}
