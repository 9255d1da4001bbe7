/*
 * Collects a feedback message and hands it to a FeedbackSubmitRequest: the text, an optional
 * contact, a category, up to a configured number of pictures and, if chosen, the app's log file.
 * Categories come from FeedbackConfig and become radio buttons whose ids are the category ids.
 * Submitting shows a progress dialog that cannot be cancelled. The submitter answers through
 * onResult with a CaptureRecord: a record opens that conversation in MessageActivity and closes
 * this screen, and null shows a retry toast. Tapping a thumbnail opens a swipeable preview of
 * every attached picture.
 */
package com.welnedor.feedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import app.model.CaptureRecord;
import app.model.Record;
import base.activity.LocaleActivity;
import feedback.FeedbackConfig;
import feedback.FeedbackListener;
import feedback.FeedbackSubmitRequest;
import info.AppInfo;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.storage.ScreenUtils;
import util.ImagePicker;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends LocaleActivity implements View.OnClickListener, FeedbackListener {
    public EditText contentEdit;
    public EditText contactEdit;
    public LinearLayout picturesLayout;
    public RadioGroup categoryGroup;
    public AppCompatCheckBox attachLogCheckBox;
    public FeedbackSubmitRequest feedbackSubmitter;
    /**
     * Paths in the order they were added; the preview pages and the submitted files keep this
     * order.
     */
    public ArrayList<String> picturePaths;
    public ImagePicker imagePicker;
    /**
     * Stays 0 until a category button is checked, which never happens when the config has no
     * categories.
     */
    public int categoryId;
    public AlertDialog progressDialog;
    /**
     * The view's tag holds its path. indexOf returns the first match, so a picture added twice
     * opens at its first position.
     */
    public View.OnClickListener pictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = (String) v.getTag();
            int position = getPicturePaths(FeedbackActivity.this).indexOf(path);
            PreviewPictureActivity.startPreviewList(FeedbackActivity.this, getPicturePaths(FeedbackActivity.this), position);
        }
    };

    /**
     * Must run after initViews, because loadCategories fills categoryGroup.
     */
    private void initData2() {
        feedbackSubmitter = new FeedbackSubmitRequest();
        feedbackSubmitter.setListener(this);
        picturePaths = new ArrayList<>();

        loadCategories();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = toolbar.findViewById(ViewIds.title);
        title.setText(getApplicationInfo().labelRes);
        toolbar.inflateMenu(IdRes.history);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == ViewIds.menu_history) {
                    startActivity(new Intent(FeedbackActivity.this, ConversationActivity.class));
                }
                // Returns true for every item, so each menu click counts as handled.
                return true;
            }
        });
    }

    @Override
    public void initViews() {
        contentEdit = findViewById(ViewIds.et_content);
        contactEdit = findViewById(ViewIds.et_contact);
        picturesLayout = findViewById(ViewIds.ll_pictures);
        categoryGroup = findViewById(ViewIds.rg_category);
        attachLogCheckBox = findViewById(ViewIds.checkbox);
        findViewById(ViewIds.ic_add).setOnClickListener(this);
        findViewById(ViewIds.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onResult(Object object) {
        // The cast accepts null, which onSubmitResult treats as a failed submit.
        CaptureRecord conversation = (CaptureRecord) object;
        onSubmitResult(conversation);
    }

    public final void addPictureView(String path) {
        // A null path is ignored, so nothing is added to the list or the layout.
        if (path != null) {
            picturePaths.add(path);
            // The view is inflated with the layout's parameters but without attaching it; addView
            // below attaches it.
            ImageView pictureView = (ImageView) LayoutInflater.from(this).inflate(LayoutRes.layout_picture_item, picturesLayout, false);
            Glide.with(this)
                    .load(path)
                    .into(pictureView);
            pictureView.setTag(path);
            picturesLayout.addView(pictureView);
            pictureView.setOnClickListener(pictureClickListener);
        }
    }

    public final void pickPicture() {
        // The picker is created once on first use and reused, so its listener is set only once.
        if (imagePicker == null) {
            imagePicker = new ImagePicker(this);
            imagePicker.setListener(new ImagePicker.OnPickListener() {
                @Override
                public void onPick(String path) {
                    addPictureView(path);
                }
            });
        }
        imagePicker.open();
    }

    public final void loadCategories() {
        FeedbackConfig cache = new FeedbackConfig(this);
        ArrayList<Record> categories = cache.getCategories();
        // With no categories, the group keeps whatever children the layout gave it, and no button
        // is checked.
        if (categories.size() > 0) {
            categoryGroup.removeAllViews();
            for (Record category : categories) {
                RadioButton radioButton = (RadioButton) LayoutInflater.from(this).inflate(LayoutRes.layout_category_item, categoryGroup, false);
                radioButton.setText(category.label);
                // The category's id becomes the button id, so the checked id is that category id.
                radioButton.setId(category.id);
                categoryGroup.addView(radioButton);
            }
            categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    categoryId = checkedId;
                }
            });
            // The listener is attached before this call, so checking the first button also sets
            // categoryId to its id.
            categoryGroup.check(categories.get(0).id);
        }
    }

    public void onSubmitResult(CaptureRecord conversation) {
        // The dialog is dismissed only while the activity is alive, but the result below is
        // handled either way.
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (conversation == null) {
            Toast.makeText(getApplicationContext(), getString(StringResources.fail_retry), Toast.LENGTH_LONG).show();
        } else {
            MessageActivity.openConversation(this, conversation);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            // The result is forwarded so the picker can read the chosen image and call onPick.
            imagePicker.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_feedback);
        initToolbar();
        initViews();
        // Runs after initViews, because loadCategories needs categoryGroup.
        initData2();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ViewIds.btn_submit == id) {
            String content = contentEdit.getText().toString();
            int minContentLength = AppInfo.getInstance().getMinContentLength();
            // Length counts UTF-16 chars. For example, with a minimum of 10, a 9-char text is
            // rejected and the toast shows 10 through the format string.
            if (content.length() < minContentLength) {
                String msg = getString(StringResources.feedback_content_limit);
                msg = String.format(msg, minContentLength);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                return;
            }
            // picturePaths is set in initData2. If it were null, null would be passed to submit
            // instead of an empty list.
            ArrayList<File> pictures = picturePaths == null ? null : new ArrayList<>(picturePaths.size());
            if (picturePaths != null) {
                for (String path : picturePaths) {
                    pictures.add(new File(path));
                }
            }
            // The log file is attached only when the checkbox is checked
            File logFile = attachLogCheckBox.isChecked() ? AppInfo.getInstance().getLogFile() : null;
            // The dialog is built once, with 30 dp converted to pixels as padding, and reused on
            // later submits.
            if (progressDialog == null) {
                int pad = ScreenUtils.dpToPx(this, 30.0F);
                ProgressBar progressBar = new ProgressBar(this);
                progressBar.setPadding(pad, pad, pad, pad);
                progressDialog = new AlertDialog.Builder(this)
                        .setView(progressBar)
                        .setCancelable(false)
                        .create();
            }
            progressDialog.show();
            // The result returns through onResult; categoryId is 0 when no category exists.
            feedbackSubmitter.submit(categoryId, content, contactEdit.getText().toString(), pictures, logFile);
        } else if (ViewIds.ic_add == id) {
            int maxPictureCount = AppInfo.getInstance().getMaxPictureCount();
            // Example: with a maximum of 3 and 3 pictures attached, a toast shows and the picker
            // does not open.
            if (picturePaths.size() >= maxPictureCount) {
                String msg = getString(StringResources.feedback_picture_limit);
                msg = String.format(msg, maxPictureCount);
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                pickPicture();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and the listener cleared, so a late submit result no longer
        // calls into this activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (feedbackSubmitter != null) {
            feedbackSubmitter.setListener(null);
        }
        super.onDestroy();
        // Released after super.onDestroy, once this screen no longer needs the limits or the log
        // file.
        AppInfo.getInstance().release();
    }

    public static ArrayList<String> getPicturePaths(FeedbackActivity activity) {
        return activity.picturePaths;
    }

    public static void setCategoryId(FeedbackActivity activity, int categoryId) {
        activity.categoryId = categoryId;
    }

    public static void addPicture(FeedbackActivity activity, String path) {
        activity.addPictureView(path);
    }

}
