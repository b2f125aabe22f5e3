package com.veldatix.sdk.ygcommonlibs;

public final class R {
    public static final class layout{
        public final static int activity_comm = com.veldatix.merge.R.layout.activity_comm;
    }

    public static final class id{
        public final static int bottom = com.veldatix.merge.R.id.bottom;
        public final static int container = com.veldatix.merge.R.id.container;
        public final static int content = com.veldatix.merge.R.id.content;
        public static final int expanded_image = com.veldatix.merge.R.id.expanded_image;
        public static final int thumb_button_1 = com.veldatix.merge.R.id.thumb_button_1;
        public final static int top = com.veldatix.merge.R.id.top;
    }

    public static final class drawable{
        public static final int comm_scale_test = com.veldatix.merge.R.drawable.comm_scale_test;
    }

    public static final class attr {
        public static final int titleTextColor = com.veldatix.merge.R.attr.titleTextColor;
    }
}
