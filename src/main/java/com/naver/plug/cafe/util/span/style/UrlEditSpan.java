/*
 * Marks URL text in an editor with the fixed color #3972b4 and reports the tag "UrlEditSpan". It
 * subclasses MetricAffectingSpan but leaves text measurement unchanged.
 */
package com.naver.plug.cafe.util.span.style;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class UrlEditSpan extends MetricAffectingSpan implements ContentSpan {

    @Override
    public String getTag() {
        return "UrlEditSpan";
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Do nothing.
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setColor(Color.parseColor("#3972b4"));
    }

}
