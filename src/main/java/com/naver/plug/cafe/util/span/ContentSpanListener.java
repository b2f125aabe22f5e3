package com.naver.plug.cafe.util.span;

/** Told when a span of a text is tapped. */
public interface ContentSpanListener {
    void onClick(ContentSpanFactory.ContentSpanType type, String url);
}
