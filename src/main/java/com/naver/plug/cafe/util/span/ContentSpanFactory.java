package com.naver.plug.cafe.util.span;

import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.plug.cafe.util.LinkUtil;
import com.naver.plug.cafe.util.span.style.LinkSpan;

import java.util.regex.Matcher;

/** Makes the spans of an article's text: each web address in it becomes a link. */
public class ContentSpanFactory {
    private static final String LINK_COLOR = "#3972b4";

    public enum ContentSpanType {
        WEB
    }

    /** A span that leads somewhere. */
    public interface LinkInfo {
        String getUrl();
    }

    private static final ContentSpanListener OPEN_LINK = new ContentSpanListener() {
        @Override
        public void onClick(ContentSpanType type, String url) {
            LinkUtil.openUrl(GlinkSdk.getContext(), url);
        }
    };

    public static CharSequence withLinks(CharSequence text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new LinkSpan(LINK_COLOR, matcher.group(), OPEN_LINK), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
