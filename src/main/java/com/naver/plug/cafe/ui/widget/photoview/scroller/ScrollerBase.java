package com.naver.plug.cafe.ui.widget.photoview.scroller;

/**
 * A fling animation that PhotoViewHelper drives frame by frame: it is started by fling, moved on
 * by advance, and read through getCurrentX and getCurrentY.
 */
public abstract class ScrollerBase {
    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY,
            int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    /**
     * Moves the animation on to the current time; true while it still runs.
     */
    public abstract boolean advance();

    public abstract boolean isFinished();

    public abstract int getCurrentX();

    public abstract int getCurrentY();
}
