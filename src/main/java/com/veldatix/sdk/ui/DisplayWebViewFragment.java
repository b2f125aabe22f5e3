/*
 * Shows one URL in a full-screen, non-cancelable dialog with a title bar, a back control and a
 * confirm button, and either control dismisses it. showDisplayWebView builds the instance and
 * shows it on the back stack. onCreate reads the title and url back from the arguments,
 * onCreateView binds views found by resource name, and onViewCreated configures the WebView and
 * starts the load. The page client shows the progress bar while each load runs. It keeps http and
 * https navigation inside the WebView and hands any other scheme to the system as a view intent.
 */
package com.veldatix.sdk.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldatix.sdk.log.DebugLog;
import com.veldatix.sdk.utils.ResourceUtils;

public class DisplayWebViewFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "DisplayWebViewFragment";

    private ProgressBar progressBar;

    /**
     * Set by newInstance and read again from the arguments in onCreate; url is the page loaded
     * once in onViewCreated.
     */
    private String title;
    private String url;

    private TextView titleView;
    private View backView;
    private WebView webView;
    private Button confirmButton;

    /**
     * Title and url are also kept in the arguments, so a recreated instance restores them in
     * onCreate.
     */
    private static DisplayWebViewFragment newInstance(String title, String url) {
        DisplayWebViewFragment fragment = new DisplayWebViewFragment();
        fragment.title = title;
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Any fragment already attached under TAG is removed in the same transaction as the new one is
     * added. With setCancelable(false), back presses and outside taps do not close the dialog, so
     * the back view and the confirm button are the way out.
     */
    public static void showDisplayWebView(Activity activity, String title, String url) {
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();

        Fragment prevFragment = activity.getFragmentManager().findFragmentByTag(TAG);
        if (prevFragment != null)
            transaction.remove(prevFragment);

        // Because of this back stack entry, dismiss pops the whole transaction, and that also
        // reverses the removal of any earlier instance.
        transaction.addToBackStack(null);

        DisplayWebViewFragment fragment = newInstance(title, url);
        fragment.setCancelable(false);
        fragment.show(transaction, TAG);
    }

    @Override
    public void onClick(View view) {
        if (view == backView || view == confirmButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is only filled by newInstance. An instance created any other way would
        // throw NullPointerException here.
        title = getArguments().getString("title");
        url = getArguments().getString("url");

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The layout and view ids are looked up by name through ResourceUtils, so the layout must
        // define tv_title, view_back, webView, progressBar and btn_confirm. If the back or confirm
        // view is missing, setOnClickListener fails.
        View view = inflater
                .inflate(ResourceUtils.getLayoutId(
                                getActivity(), "com_veldatix_sdk_webview_display"),
                        container, false);

        titleView = view.findViewById(ResourceUtils.getViewId(
                getActivity(), "tv_title"));
        backView = view.findViewById(ResourceUtils.getViewId(
                getActivity(), "view_back"));
        webView = view.findViewById(ResourceUtils.getViewId(
                getActivity(), "webView"));
        progressBar = view.findViewById(ResourceUtils.getViewId(
                getActivity(), "progressBar"));
        confirmButton = view.findViewById(ResourceUtils.getViewId(
                getActivity(), "btn_confirm"));
        backView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, once the dialog window exists, and stretches it to match the
        // parent both ways; with no dialog or window the step is skipped.
        if (getDialog() != null && getDialog().getWindow() != null)
            getDialog()
                    .getWindow()
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(title);


        WebSettings ws = webView.getSettings();

        // The zoom starts at MEDIUM, so any density other than low, medium or high keeps MEDIUM
        // (for example xhdpi at 320 dpi). Low density maps to CLOSE and high density (240 dpi)
        // maps to FAR.
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        int densityDpi = getActivity().getResources().getDisplayMetrics().densityDpi;
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }


        ws.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode opens the page zoomed out to fit its width,
        // and SINGLE_COLUMN lays the content out in one column as wide as the view.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置默认缩放大小
        ws.setDefaultZoom(zoomDensity);
        //设置 js 是否打开新屏幕
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        //设置webview的页面监听器
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                DebugLog.error("onPageCommitVisible");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.error("onPageFinished");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DebugLog.error("onPageStarted");
                // The bar is shown on every page start and hidden on every finish, so it also
                // covers pages reloaded through shouldOverrideUrlLoading below.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                DebugLog.error("onRenderProcessGone");
                // Returning the superclass result leaves a crashed renderer to the default WebView
                // handling.
                return super.onRenderProcessGone(view, detail);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                DebugLog.error("onScaleChanged");
            }


            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Takes the same way as the String overload below.
                DebugLog.error("shouldOverrideUrlLoading1:" + request);
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.error("shouldOverrideUrlLoading");
                // Only http and https URLs are loaded in this WebView here. Any other scheme, such
                // as tel: or mailto:, is handed to the app that opens it.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    //不调用系统层拦截url
                    view.loadUrl(url);
                    // Returning true after loadUrl means the WebView does not also start its own
                    // load of the same URL.
                    return true;

                }
                // If no app can open the scheme, the exception is only printed. The method still
                // returns true, so the WebView never tries to load that URL.
                try {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
        // Loads the url restored in onCreate; redirects and link taps after this go through the
        // client set above.
        webView.loadUrl(url);

    }


}
