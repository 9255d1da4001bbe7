package com.solvavan.screenshot.ui.activity;

import app.support.ToastUtils;

import app.res.BoxStoreProvider;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.ui2.BaseActivity;
import app.capture.ApiUrls;
import io.objectbox.Box;
import app.storage.ScreenUtils;

import com.solvavan.screenshot.vo.LiveServer;
import com.solvavan.screenshot.vo.LiveServer_;

import io.objectbox.query.QueryBuilder;

/**
 * Form for adding a live server, stored through the LiveServer box.
 */
public class NewLiveServerActivity extends BaseActivity implements View.OnClickListener {

    public TextView nameView;
    public TextView urlView;
    public TextView secretCodeView;

    public Box<LiveServer> liveServerBox = BoxStoreProvider.getStore().boxFor(LiveServer.class);

    private void setupToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.live_server_edit);
            toolbar.setNavigationOnClickListener(this::onBackNavigate);
        }
    }

    private void onBackNavigate(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_new_live_server;
    }

    @Override
    public void initViews() {
        setupToolbar();

        nameView = (TextView) findView(ViewIds.live_server_name);
        urlView = (TextView) findView(ViewIds.live_server_url);
        secretCodeView = (TextView) findView(ViewIds.live_server_secret_code);

        // An extra only replaces a field's text when it is non-empty.
        Intent intent = getIntent();
        String name = intent.getStringExtra("server_name");
        if (!TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
        String url = intent.getStringExtra("server_url");
        if (!TextUtils.isEmpty(url)) {
            urlView.setText(url);
        }
        String secretCode = intent.getStringExtra("server_secret_code");
        if (!TextUtils.isEmpty(secretCode)) {
            secretCodeView.setText(secretCode);
        }

        findView(ViewIds.ic_how).setOnClickListener(this);
        findView(ViewIds.save).setOnClickListener(this);
    }

    @Override
    public void onSetListeners() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // URL and name are rejected when blank after trimming, but they are stored untrimmed. The
        // key may be empty.
        if (id == ViewIds.save) {
            LiveServer liveServer = new LiveServer();
            String url = urlView.getText().toString();

            if (TextUtils.isEmpty(url.trim())) {
                ToastUtils.showToast(this, StringResources.live_server_url_null_alter);
                return;
            }
            liveServer.url = url;

            String name = nameView.getText().toString();
            if (TextUtils.isEmpty(name.trim())) {
                ToastUtils.showToast(this, StringResources.live_server_name_null_alter);
                return;
            }

            // 名称不区分大小写，已存在则不保存
            if (!liveServerBox.query().equal(LiveServer_.name, name, QueryBuilder.StringOrder.CASE_INSENSITIVE).build().find().isEmpty()) {
                ToastUtils.showToastText(this, getString(StringResources.live_server_name_exists_alter));
                return;
            }
            liveServer.name = name;

            liveServer.secretCode = secretCodeView.getText().toString();

            liveServerBox.put(liveServer);
            // RESULT_OK is set before finish, so the caller sees the result.
            setResult(Activity.RESULT_OK);
            finish();
        } else if (id == ViewIds.ic_how) {
            // Chinese locales use "zh" with 45. All others are forced to "en" with 38, filling the
            // two format arguments.
            String lang = ScreenUtils.getCurrentLocale(this).getLanguage();
            int number;
            if (lang.toLowerCase().startsWith("zh")) {
                number = 45;
            } else {
                lang = "en";
                number = 38;
            }
            String url = String.format(ApiUrls.FORMAT_TWO_ARGS, lang, number);
            WebActivity.startWithUrl(this, url);
        }
    }

}
