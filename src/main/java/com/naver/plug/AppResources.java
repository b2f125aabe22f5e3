package com.naver.plug;

import com.naver.glink.android.sdk.R;

/**
 * The plug-in's own art that screens load by id.
 */
public class AppResources {
    /** The community's copyright logo under the profile. */
    public static final int COPYRIGHT_LOGO = R.drawable.plug_copyright;
    public static final int COPYRIGHT_IMAGE = COPYRIGHT_LOGO;
}
