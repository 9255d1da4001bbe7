/*
 * Shows one web page in a WebView under a toolbar. It is started through startWithUrl or
 * startWithTitle, which pass the title and URL as intent extras, and initView finds the views,
 * sets up the toolbar and WebView, then loads that URL. WebPageClient and an anonymous
 * WebChromeClient share the progress field and the loading, error and progress views: a page start
 * shows the bar, progress only moves forward, and finishing or failing swaps the overlay views.
 * Subclasses can change setup through configureWebView, applySettings and createWebViewClient.
 */
package com.solvavan.screenshot.ui.activity;

import app.ads.ConsentManager;

import app.ui2.BaseActivity;

import com.solvavan.screenshot.R;

import app.storage.ScreenUtils;

import util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

public class WebActivity extends BaseActivity {

    public WebView webView;
    public View loadingView;
    /**
     * Null until the first error inflates the stub in showErrorPage.
     */
    public View errorView;
    public ProgressBar progressBar;
    /**
     * Highest progress reported for the current page; onPageStarted resets it to 0 so the next
     * page's values are accepted.
     */
    public int progress;
    public ActionBar actionBar;

    public class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            ConsentManager.injectPrivacySettingsLink(view, url);
            loadingView.setVisibility(View.GONE);
            String title = view.getTitle();
            CharSequence actionBarTitle = actionBar.getTitle();
            // Because && binds tighter than ||, the page title is applied when the bar's title is
            // null or empty, or when it is only whitespace and the page has a title; a non-blank
            // title set earlier, such as one from the intent, is kept.
            if (TextUtils.isEmpty(actionBarTitle) || actionBarTitle.toString().trim().length() == 0 && !TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
            // The bar stays visible for 500 ms after the page finishes, then resetProgress zeroes
            // and hides it.
            new Handler().postDelayed(() -> resetProgress(), 500);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress = 0;
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("mailto:") && url.length() > 7) {
                try {
                    final Intent sendEmail = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    startActivity(sendEmail);
                } catch (Exception e) {
                    ScreenUtils.copyToClipboard("email", url.substring(7));
                    AppUtils.showLongToast(R.string.copy_email_success);
                }
                return true;
            }

            // These payment-app links go to an external app; any failure is ignored, and returning
            // true keeps the WebView from loading them itself.
            if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }

            if (isAppLaunchUrl(url)) {
                try {
                    // The URL is parsed as an intent: URI; adding BROWSABLE and clearing the
                    // component and selector leaves resolution to the intent filters of activities
                    // that accept browser links. If parsing or launching fails, the URL falls
                    // through to loadUrl below.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Every other URL is loaded in this same WebView rather than handed to the system.
            view.loadUrl(url);
            return true;
        }

        /**
         * This overload also fires for failed subresources such as images or iframes, not only the
         * main page, so only a main-frame failure brings up the error view.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                showErrorPage();
            }
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback carries no frame information, so any failure it reports shows
            // the error view.
            showErrorPage();
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Both buttons cancel the handler, so the load with the certificate error does not
            // proceed; the dialog only tells the user why.
            AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);

            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.create().show();
        }

        public final void resetProgress() {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }
    }

    public static void startWithUrl(Context context, String url) {
        startWithTitle(context, null, url);
    }

    public static void startWithTitle(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("title", title);
        intent.putExtra("url", url);

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        webView = findViewById(R.id.wbv);
        loadingView = findViewById(R.id.screen_loading_root);
        progressBar = findViewById(R.id.pbr);

        // The toolbar comes first because loadPageFromIntent calls setTitle, which uses actionBar;
        // the WebView clients are set before the first loadUrl so that load is handled by them.
        setupToolbar();
        setupWebView();
        loadPageFromIntent();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the activity only when there is
        // nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The app name is the default title; loadPageFromIntent replaces it when the intent
            // carries a non-empty one.
            setTitle(getString(R.string.app_name));

            toolbar.setNavigationOnClickListener(this::onNavigationClick);
        }
    }

    private void onNavigationClick(View v) {
        closeActivity();
    }

    public void setTitle(String title) {
        actionBar.setTitle(title);
    }

    public final void setupWebView() {
        configureWebView(webView);
        applySettings(webView.getSettings());

        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only increases are applied, so a lower value reported later for the same page,
                // e.g. 40 after 60, leaves the bar at 60.
                if (progress < newProgress) {
                    progress = newProgress;
                    progressBar.setProgress(progress);
                }
            }
        });

        // Downloads are not handled in the WebView; onDownloadStart passes the URL on to another
        // app.
        webView.setDownloadListener((String url, String userAgent, String contentDisposition,
                                     String mimetype, long contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength));
    }

    /**
     * Empty hook for subclasses; it runs before applySettings and before the clients are attached.
     */
    public void configureWebView(WebView webView) {

    }

    public void applySettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // File URLs may be loaded, but script in them cannot read other file URLs or content from
        // other origins.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Cached resources are used whenever present, even if expired, and the network only when
        // nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
    }

    /**
     * Subclasses can return their own client; WebPageClient is what drives the loading, error and
     * progress views.
     */
    public WebViewClient createWebViewClient() {
        return new WebPageClient();
    }

    private void loadPageFromIntent() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // The loading overlay covers the WebView until onPageFinished or showErrorPage hides it.
        showLoadingView();
        Log.i("webview", "url:" + url);
        // Called with the WebView and URL before loadUrl, so it runs ahead of the first page.
        ConsentManager.addPrivacyBridge(this, webView, url);
        webView.loadUrl(url);
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Only the URL is used: it is opened through ACTION_VIEW by whatever app handles it.
        startActivity(intent);
    }

    public final void showErrorPage() {
        // A ViewStub can be inflated only once, so the inflated view is kept in errorView and
        // reused for later errors.
        if (errorView == null) {
            ViewStub errorStub = findViewById(R.id.vsb);
            // The first child of the error layout acts as a retry control that brings back the
            // loading view and reloads the page.
            errorView = errorStub.inflate();
            ((ViewGroup) errorView).getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadingView();
                    webView.reload();
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    public final void showLoadingView() {
        // errorView is null until the first error, so before then there is nothing to hide.
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void closeActivity() {
        finish();
    }

    public boolean isAppLaunchUrl(String url) {
        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }
        return false;
    }

}
