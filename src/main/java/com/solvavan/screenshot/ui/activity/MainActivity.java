package com.solvavan.screenshot.ui.activity;

import android.content.Intent;

import app.ui2.BaseActivity;

import java.util.ArrayList;

import util.PreferenceUtils;
import util.RomUtils;

/**
 * Entry page: it shows any pending guides first, then opens the home page.
 */
public class MainActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void loadData() {
        // camera_open is reset to false on every launch, before routing.
        PreferenceUtils.putPreference("camera_open", false);

        showNextPage();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onSetListeners() {

    }

    public final void showNextPage() {
        if (!showPendingGuides()) {
            HomeActivity.start(this, 1, false, false);
        }
    }

    /**
     * Each flag is cleared as soon as its page is queued, so each guide appears at most once. The
     * order is 4, 0, 1, then 2 only on Oppo. Returns true when the guide was started.
     */
    public final boolean showPendingGuides() {
        ArrayList<Integer> pageList = new ArrayList<>();

        if ((Boolean) PreferenceUtils.getPreference("show_guide4",true)) {
            pageList.add(4);
            PreferenceUtils.putPreference("show_guide4",false);
        }

        if ((Boolean) PreferenceUtils.getPreference("show_guide0",true)) {
            pageList.add(0);
            PreferenceUtils.putPreference("show_guide0",false);
        }

        if ((Boolean) PreferenceUtils.getPreference("show_guide1",true)) {
            pageList.add(1);
            PreferenceUtils.putPreference("show_guide1",false);
        }

        if (RomUtils.isOppo() && (Boolean) PreferenceUtils.getPreference("show_guide2",true)) {
            pageList.add(2);
            PreferenceUtils.putPreference("show_guide2",false);
        }

        int size = pageList.size();
        if (size > 0) {
            int[] pages = new int[size];
            for (int i = 0; i < size; i++) {
                pages[i] = pageList.get(i);
            }
            pageList.clear();

            GuideActivity.start(MainActivity.this, 2, pages);
            return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 matches the code passed to GuideActivity. Since the flags are already cleared,
        // showNextPage then goes to the home page.
        if (requestCode == 2) {
            PreferenceUtils.putPreference("show_guide",false);
            showNextPage();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();

    }
}
