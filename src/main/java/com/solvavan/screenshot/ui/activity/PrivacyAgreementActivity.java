/*
 * Shows the privacy policy in a WebView and records that the user agreed. bindViews configures the
 * WebView and installs a client that cancels the load on an SSL error and shows a message. It then
 * loads Urls.privacyPolicyUrl and wires the dialog_delete view to onAgreeClicked, which stores
 * has_show_privacy as true and finishes. onKeyDown consumes back and home, so the agree button is
 * the exit this screen provides.
 */
package com.solvavan.screenshot.ui.activity;

import app.support.SharedPrefsUtils;

import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringResources;

import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import app.ads.Urls;

import app.ui2.BaseActivity;

public class PrivacyAgreementActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return LayoutRes.layout_dialog_webview;
    }
    @Override
    public void bindViews() {
        WebView webView = findViewById(ViewIds.webview);
        findViewById(ViewIds.dialog_delete).setOnClickListener(this::onAgreeClicked);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, file access, DOM storage and database storage are all switched on for the
        // policy page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        // A cached copy of the page is used whenever one exists, even if it is out of date; the
        // network is used only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时取消加载
                handler.cancel();

                // 创建对话框显示 SSL 错误信息
                AlertDialog.Builder builder = new AlertDialog.Builder(PrivacyAgreementActivity.this);
                // The dialog only offers dismissal; the page stays unloaded and the agree button
                // remains the way out.
                builder.setMessage(StringResources.notification_error_ssl_cert_invalid);

                // 用户点击“取消”按钮关闭对话框
                builder.setNegativeButton(StringResources.dialog_cancel, (dialog, which) -> dialog.dismiss());

                // 显示对话框
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        webView.loadUrl(Urls.privacyPolicyUrl);
    }

    private void onAgreeClicked(View view) {
        // The flag is written with the application context, so it does not depend on this
        // activity's lifetime.
        SharedPrefsUtils.putValue(getApplicationContext(), "has_show_privacy", true);
        finish();
    }


    @Override
    public void initViews() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home return true, so they are consumed and do nothing; every other key goes to
        // the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
