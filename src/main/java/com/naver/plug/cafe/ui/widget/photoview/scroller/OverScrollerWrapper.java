/*
 * Adapts android.widget.OverScroller to the ScrollerBase interface by forwarding fling, finish and
 * position calls to one scroller built from the given context.
 */
package com.naver.plug.cafe.ui.widget.photoview.scroller;

import android.annotation.TargetApi;
import android.content.Context;
import android.widget.OverScroller;

@TargetApi(9)
public class OverScrollerWrapper extends ScrollerBase {
    protected final OverScroller scroller;
    private boolean restarting = false;

    public OverScrollerWrapper(Context context) {
        scroller = new OverScroller(context);
    }

    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
    }

    @Override
    public void forceFinished(boolean finished) {
        scroller.forceFinished(finished);
    }

    /**
     * Steps the animation and returns true while it is still moving; getCurrentX and getCurrentY
     * return the position computed by the latest call, so callers advance before reading.
     */
    @Override
    public boolean advance() {
        if(restarting){
            scroller.computeScrollOffset();
            restarting = false;
        }
        return scroller.computeScrollOffset();
    }

    @Override
    public boolean isFinished() {
        return scroller.isFinished();
    }

    @Override
    public int getCurrentX() {
        return scroller.getCurrX();
    }

    @Override
    public int getCurrentY() {
        return scroller.getCurrY();
    }
}
