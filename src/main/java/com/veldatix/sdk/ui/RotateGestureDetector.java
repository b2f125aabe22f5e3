/*
 * Turns two-finger touches into rotation steps. A pointer going down or up with exactly two
 * pointers records the slope between them. Each move with more than one pointer turns the old and
 * new slopes into angles and reports their difference and the pointers' midpoint.
 */
package com.veldatix.sdk.ui;

import android.view.MotionEvent;

public final class RotateGestureDetector {

    private static final int MAX_ANGLE_DELTA = 120;
    float currentAngle, lastAngle, x2, y2, x1, y1;
    RotateListener mListener;

    public RotateGestureDetector(RotateListener listener) {
        mListener = listener;
    }


    void handleTouch(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN: //第二个手指按下（屏幕已经有一个手指按下）
            case MotionEvent.ACTION_POINTER_UP://第二个手指离开（屏幕还剩一个手指按下）
                //多点按下的时候
                if (event.getPointerCount() != 2) {
                    return;
                }
                lastAngle = computeSlope(event);
                break;

            case MotionEvent.ACTION_MOVE://点动
                if (event.getPointerCount() > 1) {
                    currentAngle = computeSlope(event);

                    // atan keeps angles within -90 to 90 degrees, so a line turning through
                    // vertical jumps by about 180. For example, 85 to -85 gives -170, which
                    // exceeds 120 and is dropped.
                    double currentDegrees = Math.toDegrees(Math.atan(currentAngle));
                    double lastDegrees = Math.toDegrees(Math.atan(lastAngle));
                    double delta = currentDegrees - lastDegrees;

                    //控制一下最大旋转角度
                    if (Math.abs(delta) <= MAX_ANGLE_DELTA) {
                        mListener.onRotate((float) delta, (x2 + x1) / 2, (y2 + y1) / 2);
                    }
                    // This is updated even when a step is dropped, so the next move measures from
                    // here.
                    lastAngle = currentAngle;
                }
                break;
            default:
        }
    }

    /**
     * 计算出斜率
     */
    final float computeSlope(MotionEvent event) {
        x1 = event.getX(0);
        y1 = event.getY(0);
        x2 = event.getX(1);
        y2 = event.getY(1);
        return ((y2 - y1) / (x2 - x1));
    }
}
