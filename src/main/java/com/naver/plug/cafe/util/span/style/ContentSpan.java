package com.naver.plug.cafe.util.span.style;

/** A span of the plug-in's own, named by its tag. */
public interface ContentSpan {
    String getTag();
}
