// Stand-in for the PictureSelector library's media types (see PictureSelector).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
