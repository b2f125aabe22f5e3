/*
 * Shows a payment web page in a dialog that cannot be cancelled by back or an outside tap.
 * newInstance stores the PayInfo, its pay URL and a close callback. onCreateView inflates the
 * layout and finds the web view, close button and progress bar, and onViewCreated configures the
 * WebView and loads the URL. Navigation requests are loaded into the same WebView, and the
 * progress bar follows page start and finish. The close button calls dismiss, which closes the
 * dialog and then runs the callback on a new thread.
 */
package com.veldatix.sdk.payment.ui;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.veldatix.sdk.interfaces.FragmentCloseCallback;
import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.payment.entity.PayInfo;
import com.veldatix.sdk.utils.ResourceUtils;

public class WebPaymentDialog extends DialogFragment implements View.OnClickListener
{
    public static final String TAG                 = "WebPaymentDialog";
    private WebView            webView;
    private ImageView          closeButton;
    private String             payUrl;
    private PayInfo            payInfo;
    private FragmentCloseCallback closeCallback;
    private ProgressBar        progressBar;

    /**
     * payInfo must not be null, because its pay URL is read here. A null URL is stored as it is
     * and later reaches loadUrl in onViewCreated.
     */
    public static WebPaymentDialog newInstance(PayInfo payInfo,
                                               FragmentCloseCallback closeCallback)
    {
        final WebPaymentDialog dialog = new WebPaymentDialog();
        dialog.setPayInfo(payInfo);
        dialog.setPayUrl(payInfo.getPayUrl());
        dialog.setCloseCallback(closeCallback);
        // Back or an outside tap would close it without the callback: only the close button does.
        dialog.setCancelable(false);
        return dialog;
    }

    private void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setCloseCallback(FragmentCloseCallback closeCallback)
    {
        this.closeCallback = closeCallback;
    }

    private void setPayInfo(PayInfo payInfo)
    {
        this.payInfo = payInfo;
    }

    private void setPayUrl(String payUrl)
    {
        this.payUrl = payUrl;
    }

    @Override
    public void dismiss()
    {
        // The callback runs after the dialog is dismissed, and only for dismissals that go through
        // this method, such as the close button. It waits and queries the server, so it runs on a
        // worker thread.
        super.dismiss();
        if (closeCallback != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // This runs off the main thread, so an implementation that touches views has
                    // to switch back to the main thread itself.
                    closeCallback.onClose();
                }
            }).start();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Compared by identity with the view found in onCreateView; this listener is registered
        // only on the close button.
        if (view == closeButton)
        {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies a Holo light dialog theme with a minimum width.
        // setStyle has to run here, before the dialog window is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The layout and view ids are looked up from string names, so the layout must contain
        // views named webview, close and progressBar. A missing close view leaves closeButton
        // null, and the setOnClickListener call below then throws.
        final View fragment_web_payment = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "com_veldatix_sdk_web_payment"), container, false);
        webView = fragment_web_payment.findViewById(ResourceUtils.getViewId(getActivity(), "webview"));
        closeButton = fragment_web_payment.findViewById(ResourceUtils.getViewId(getActivity(), "close"));
        progressBar = fragment_web_payment.findViewById(ResourceUtils.getViewId(getActivity(),
                "progressBar"));
        closeButton.setOnClickListener(this);
        return fragment_web_payment;
    }

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so webView is already assigned, and every setting is
        // applied before the loadUrl at the end.
        final WebSettings webSettings = webView.getSettings();
        // 按屏幕密度选择默认缩放
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Only the three listed densities change the zoom. Any other value, such as 320 dpi, keeps
        // MEDIUM; a 240 dpi screen (DENSITY_HIGH) gets FAR.
        switch (getActivity().getResources().getDisplayMetrics().densityDpi)
        {
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            default:
                break;
        }
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口
        webSettings.setLoadWithOverviewMode(true); // 设置webview加载的页面的模式
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultZoom(zoomDensity);
        // This later call overrides the earlier true, so overview mode ends up disabled.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //WebViewClient就是帮助WebView处理各种通知、请求事件的
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public final void onPageCommitVisible(WebView view, String url)
            {
                DebugLog.error("onPageCommitVisible");
            }

            @Override
            public final void onPageFinished(WebView webView, String s)
            {
                DebugLog.error("onPageFinished");
                // The bar is hidden on every finish and shown again by onPageStarted, so each new
                // load toggles it.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                DebugLog.error("onPageStarted");
                showProgress();
            }

            @Override
            public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail)
            {
                DebugLog.error("onRenderProcessGone");
                // Logs the event and returns the default result, which is false.
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public final void onScaleChanged(WebView webView, float oldScale, float newScale)
            {
                DebugLog.error("onScaleChanged");
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                // Every request URL, whatever its scheme, is loaded into this same WebView.
                // Returning true stops the default handling of the original request.
                DebugLog.error("shouldOverrideUrlLoading1:" + request);
                view.loadUrl(request.getUrl().toString());
                return true;
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                DebugLog.error("shouldOverrideUrlLoading");
                // Only http and https URLs are reloaded here. For any other scheme, returning
                // false lets the WebView load the URL itself.
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public final boolean onJsAlert(WebView webView, String s, String s1,
                                           JsResult jsResult)
            {
                // Keeps the default alert behaviour unchanged.
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        });
        // payUrl was set in newInstance. This starts the first load, which fires onPageStarted and
        // shows the progress bar.
        webView.loadUrl(payUrl);
    }
}
