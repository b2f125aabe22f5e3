/*
 * Runnable that deletes ImageResizeTask's temporary JPEGs, so clearTemporaryImages can run the
 * deletion on its own thread.
 */
package com.naver.plug.cafe.ui.write;

import android.content.Context;

final class TempFileCleaner implements Runnable {
    private final Context context;

    private TempFileCleaner(Context context) {
        this.context = context;
    }

    public static Runnable create(Context context) {
        return new TempFileCleaner(context);
    }

    @Override
    public void run() {
        ImageResizeTask.deleteTemporaryImages(context);
    }
}
