package com.naver.plug.cafe.ui.viewer;

import com.naver.plug.ui.base.FragmentView;

/**
 * Shows a viewer over the plug-in's screens.
 */
public class DialogHelper {

    public static void show(FragmentView dialog) {
        dialog.show("com.naver.glink.image-viewer");
    }
}
