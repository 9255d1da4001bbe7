/*
 * A base activity that wraps its base context with the locale from FileUtils.applyLocale, falling
 * back to the original context when that returns null. It also gives a layout id of 0 and an empty
 * initData.
 */
package base.activity;

import android.content.Context;

import helper.FileUtils;

import app.ui2.BaseActivity;

public abstract class LocaleActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Context localized = FileUtils.applyLocale(newBase);
        if (localized == null) {
            localized = newBase;
        }
        super.attachBaseContext(localized);
    }
}
