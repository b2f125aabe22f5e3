/*
 * Drives a WebView that shows one cafe article inside the SDK. initWebView must run first, because
 * resume, pause and script calls use the WebView it finds. After that, resume reloads the article
 * URL with its request headers on every call. Comment submissions are pushed into the page as
 * JavaScript calls. PageClient routes link taps, and ChromeClient handles full-screen custom
 * views, popup windows and the end of the first loading indicator.
 */
package com.naver.plug.ui.webpopup;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.plug.cafe.api.Responses;
import com.naver.plug.cafe.api.requests.ArticleRequests;
import com.naver.plug.cafe.api.requests.WriteListRequests;
import com.naver.plug.cafe.ui.floating.FloatingWidgetState;
import com.naver.plug.cafe.ui.input.CommentInputPresenter;
import com.naver.plug.cafe.ui.tabs.TabNavigator;
import com.naver.plug.cafe.util.LinkUtil;
import com.naver.plug.core.api.Response;
import com.naver.plug.core.api.request.Request;
import com.naver.plug.core.api.request.RequestHelper;
import com.naver.plug.ui.article.detail.cafe.CafeArticleDetailView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CafeArticleDetailPresenter implements CafeArticleDetailView {
    private ArticleWebFragmentView host;
    private WebView webView;
    /**
     * True from initWebView until load progress first passes 50. Only initWebView sets it back to
     * true, so the loading indicator appears for the first load alone.
     */
    private boolean pageLoading;

    private CafeArticleDetailPresenter(ArticleWebFragmentView host) {
        this.host = host;
    }

    public static CafeArticleDetailView create(ArticleWebFragmentView host) {
        return new CafeArticleDetailPresenter(host);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void initWebView() {
        pageLoading = true;
        webView = (WebView) host.getView().findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new PageClient());
        // The SDK agent string is appended to the WebView's default agent after one space; when it
        // is empty, the default agent is kept unchanged.
        String userAgent = RequestHelper.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            userAgent = webView.getSettings().getUserAgentString() + " " + userAgent;
            webView.getSettings().setUserAgentString(userAgent);
        }
    }

    @Override
    public void onCommentSubmitted(CommentInputPresenter.CommentSubmitEvent event) {
        // An id of -1 marks a new comment, which calls addComment in the page; any other id calls
        // modifyComment. With no response nothing is sent, and returnValue goes into the script
        // unchanged.
        if (event.comment.id == -1) {
            if (event.response == null) {
                return;
            }
            runScript(String.format("addComment(%s)", event.response.returnValue));
        } else {
            if (event.response == null) {
                return;
            }
            runScript(String.format("modifyComment(%s)", event.response.returnValue));
        }
    }

    private void runScript(String script) {
        // On KitKat and later the script is evaluated directly. Older levels load a javascript:
        // URL, which is URL-decoded first, so each % is escaped as %25: for example, "50%" becomes
        // "50%25" and decodes back to "50%".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script.replace("%", "%25"));
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void resume() {
        webView.onResume();
        // The article URL and headers come from a write-list request built for the host's article
        // id and the SDK's cafe id.
        Request<Response> request = WriteListRequests.create(host.getArticleId(), GlinkSdk.getCafeId());
        webView.loadUrl(request.getUrl(), request.getHeaders());
    }

    @Override
    public void pause() {
        // Any full-screen custom view shown through ChromeClient is removed before the WebView
        // pauses.
        FloatingWidgetState.hideCustomView();
        webView.onPause();
    }

    @Override
    public void destroy() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            if (webView != null) {
                webView.destroy();
            }
        }
    }

    private class PageClient extends WebViewClient {
        /**
         * Last error code of the current load; onReceivedError sets it, and it is reset to 0
         * whenever a page starts.
         */
        int errorCode = 0;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            TabNavigator.notifyTabsChanged();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            errorCode = 0;
            if (pageLoading) {
                TabNavigator.showLoading();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            this.errorCode = errorCode;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                if (url.startsWith("glink://")) {
                    return true;
                } else if (url.startsWith("http://")) {
                    int id = extractArticleId(url);
                    if (id != -1) {
                        TabNavigator.openLinkArticle(id);
                    } else {
                        LinkUtil.openUrl(view.getContext(), url);
                    }
                    return true;
                } else if (url.startsWith("https://") || url.startsWith("intent://")){
                    LinkUtil.openUrl(view.getContext(), url);
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        /**
         * Needs a known profile status. For example, with cafeUrl abc, a matching URL ending in
         * /abc/123 yields 123. Without a status or a match it returns -1, and a digit run beyond
         * int range makes parseInt throw.
         */
        int extractArticleId(String url) {
            Responses.ProfileStatus status = ArticleRequests.getProfileStatus();
            if (status != null) {
                String regex = "http://(m.)?cafe.naver.com/" + status.cafeUrl + "/(\\d+)";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find() && matcher.groupCount() >= 2) {
                    return Integer.parseInt(matcher.group(2));
                }
            }
            return -1;
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            FloatingWidgetState.showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            FloatingWidgetState.hideCustomView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A popup window request is answered with a new bare WebView, passed back through the
            // transport message, so the request is accepted.
            WebView newView = new WebView(view.getContext());
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Runs on every progress update above 50, for example at 51 and again at 100, so the
            // tabs may be notified several times per load in addition to onPageFinished.
            if (newProgress > 50) {
                TabNavigator.notifyTabsChanged();
                pageLoading = false;
            }
        }
    }
}
