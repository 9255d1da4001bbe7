/*
 * Lists the watermark types in a single-choice list whose checked row is kept in step with the
 * type WatermarkHelper has stored. typeToIndex and indexToType map between row positions and type
 * codes. A tap does not commit by itself: text asks for input in a dialog, picture launches an
 * image pick whose result returns in onActivityResult, and other types save at once. Each path
 * ends in save, which writes through WatermarkHelper and re-checks the row of the type read back.
 */
package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.capture.WatermarkHelper;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.screenshot.adapter.WatermarkTypeAdapter;
import app.ui2.BaseActivity;
import app.watermark.ImageWatermark;

/**
 * Picks the recording watermark: none, default, a text (asked for in a dialog) or a picture
 * (picked from the gallery). The choice is stored through WatermarkHelper.
 */
public class WatermarkActivity extends BaseActivity {
    /**
     * Type codes as returned by WatermarkHelper.indexToType; they are compared with the picked
     * type, not with row positions.
     */
    private static final int TYPE_TEXT = 3;
    private static final int TYPE_PICTURE = 6;

    private ListView list;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WatermarkActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_watermark;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.watermark);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        list = findViewById(com.solvavan.screenshot.R.id.watermark_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new WatermarkTypeAdapter());
        list.setItemChecked(WatermarkHelper.typeToIndex(WatermarkHelper.getWatermarkType()), true);
        list.setOnItemClickListener((parent, view, position, id) -> onTypePicked(WatermarkHelper.indexToType(position)));
    }

    private void onTypePicked(int type) {
        // ListView has already checked the tapped row, so the stored type's row is checked again;
        // if the dialog is cancelled or no image comes back, the previous choice stays shown.
        list.setItemChecked(WatermarkHelper.typeToIndex(WatermarkHelper.getWatermarkType()), true);
        if (type == TYPE_TEXT) {
            EditText input = new EditText(this);
            // The typed text is read only when confirm is pressed; cancel writes nothing.
            new AlertDialog.Builder(this)
                    .setTitle(StringResources.watermark_text)
                    .setView(input)
                    .setPositiveButton(StringResources.dialog_confirm, (d, w) -> save(type, input.getText().toString()))
                    .setNegativeButton(StringResources.dialog_cancel, null)
                    .show();
        } else if (type == TYPE_PICTURE) {
            WatermarkHelper.pickImage(this);
        } else {
            save(type, null);
        }
    }

    private void save(int type, String value) {
        WatermarkHelper.saveWatermark(type, value);
        // The row comes from the type read back from WatermarkHelper, not from the argument, so
        // the list shows what was actually stored.
        list.setItemChecked(WatermarkHelper.typeToIndex(WatermarkHelper.getWatermarkType()), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pickImagePath is given the request and result codes; only a non-empty path continues, so
        // other results and cancelled picks do nothing here.
        String path = WatermarkHelper.pickImagePath(this, requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            // The picture is stored as the enabled picture watermark that type 6 draws.
            ImageWatermark picture = WatermarkHelper.loadPictureWatermark();
            picture.setImagePath(path);
            picture.setSourceType(picture.typeFile);
            picture.setEnabled(true);
            picture.scale = picture.defaultSize;
            // The stored text watermark is loaded and passed back alongside the updated picture,
            // and save then selects type 6 in the list.
            WatermarkHelper.saveWatermarks(WatermarkHelper.loadTextWatermark(), picture, TYPE_PICTURE, path);
            save(TYPE_PICTURE, path);
        }
    }
}
