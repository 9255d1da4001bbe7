/*
 * Full-screen horizontal pager over a list of picture paths passed in the intent, opening at a
 * given index; tapping any picture closes it. startPreview wraps one path in a list and goes
 * through startPreviewList.
 */
package com.welnedor.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import java.util.ArrayList;

import app.chat.ClickableListAdapter;
import app.chat.PicturePreviewAdapter;
import base.activity.LocaleActivity;
import listener.OnItemClickListener;
import app.res.LayoutRes;
import app.res.ViewIds;

public class PreviewPictureActivity extends LocaleActivity {
    public RecyclerView pictureList;

    private void initPictures() {
        Intent intent = getIntent();
        ArrayList<String> list = intent.getStringArrayListExtra("image_path");
        int index = intent.getIntExtra("image_index", 0);
        // A missing or empty list closes the screen before any adapter is set.
        if (list == null || list.size() == 0) {
            finish();
            return;
        }
        ClickableListAdapter adapter = new PicturePreviewAdapter(list);
        pictureList.setAdapter(adapter);
        // The index defaults to 0 when the extra is absent.
        pictureList.scrollToPosition(index);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                finish();
            }
        });
    }

    public static void startPreview(Activity activity, String picturePath) {
        ArrayList<String> list = new ArrayList<>();
        list.add(picturePath);
        startPreviewList(activity, list, 0);
    }

    /**
     * The paths go in under "image_path" and the index under "image_index", the keys initPictures
     * reads.
     */
    public static void startPreviewList(Activity activity, ArrayList<String> paths, int index) {
        Intent intent = new Intent(activity, PreviewPictureActivity.class);
        intent.putExtra("image_path", paths);
        intent.putExtra("image_index", index);
        activity.startActivity(intent);
    }

    @Override
    public void initViews() {
        pictureList = findViewById(ViewIds.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pictureList.setLayoutManager(linearLayoutManager);
        // Snapping stops each swipe on exactly one picture, which turns the horizontal list into a
        // pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pictureList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_preview_picture);
        // initViews runs first, because initPictures needs pictureList and its layout manager.
        initViews();
        initPictures();
    }

}
