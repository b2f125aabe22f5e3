/*
 * A clickable text span drawn in a given color with no underline. A click hands the normalized URL
 * to a ContentSpanListener when one is set. Otherwise it opens the raw URL with an ACTION_VIEW
 * intent from the clicked view's context.
 */
package com.naver.plug.cafe.util.span.style;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.naver.plug.cafe.util.TextFormatUtils;
import com.naver.plug.cafe.util.span.ContentSpanFactory;
import com.naver.plug.cafe.util.span.ContentSpanListener;

public class LinkSpan extends ClickableSpan implements ContentSpanFactory.LinkInfo {

    private int linkColor;
    private String url;
    private ContentSpanListener clickListener;

    public LinkSpan(String linkColor, String url, ContentSpanListener clickListener) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, so a bad
        // color fails here at construction and not at draw time.
        this.linkColor = Color.parseColor(linkColor);
        this.url = url;
        this.clickListener = clickListener;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            // Only the listener path normalizes the URL; the fallback below parses the stored url
            // unchanged.
            clickListener.onClick(ContentSpanFactory.ContentSpanType.WEB, TextFormatUtils.normalizeUrl(url));
        } else {
            Uri uri = Uri.parse(url);
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Tagging the intent with this app's package lets a browser reuse one window for links
            // opened from this app.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no activity can handle the URI, the click only logs a warning and nothing
                // opens.
                Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(this.linkColor);
        // The link is shown by color alone; the underline ClickableSpan draws by default is turned
        // off.
        ds.setUnderlineText(false);
    }

}
