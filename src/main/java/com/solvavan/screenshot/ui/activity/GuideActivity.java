/*
 * Runs a horizontally paged onboarding guide whose pages are chosen by the integers passed to
 * start. start records in the static sourceType whether the caller was PermissionRequestActivity,
 * then launches this activity with those integers as an extra. initView reads them back, and
 * PageAdapter maps each one to a layout in pageLayouts. A PagerSnapHelper makes the list stop on
 * whole pages, and each time scrolling settles, refreshIndicator redraws the dots or, on the last
 * page, fades in the button that closes the guide.
 */
package com.solvavan.screenshot.ui.activity;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.ui2.BaseActivity;

/** @noinspection FieldCanBeLocal*/
public class GuideActivity extends BaseActivity {

    /**
     * The field is static, so it is shared by all instances and keeps the last value set by start.
     * An activity launched some other way sees that leftover value, or 0 before any start call,
     * which behaves like a normal launch.
     */
    public static int sourceType; //1是正常启动， 2是权限不足启动

    /** 启动引导页 */
    public static void start(Activity activity, int reqCode, int... args) {
        // sourceType is updated before the argument check, so even a call that returns early
        // without launching changes it.
        sourceType = activity instanceof PermissionRequestActivity ? 2 : 1;
        if(args == null || args.length <= 0) {
            return;
        }
        Intent intent = new Intent(activity, GuideActivity.class);
        intent.putExtra("showArgs", args);
        // A negative reqCode launches without expecting a result, while zero or above is used as
        // the request code. For example, start(this, -1, 0, 3) opens a two-page guide with the
        // float and ticker layouts.
        if(reqCode >= 0)
            activity.startActivityForResult(intent, reqCode);
        else
            activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_guide;
    }

    public LinearLayout pointsContainer;
    public LinearLayoutManager layoutManager;
    public Button startButton;
    public int pageCount;

    @Override
    public void initView() {
        pointsContainer = findViewById(ViewIds.ll_bottom);    //底部小圆点
        startButton = findViewById(ViewIds.btn_start);
        RecyclerView pager = findViewById(ViewIds.recyclerView);
        int[] args = getIntent().getIntArrayExtra("showArgs");
        // An intent without the extra, or with an empty array, closes the activity at once, before
        // any pager setup.
        if(args == null || args.length == 0) {
            finish();
            return;
        }
        pageCount = args.length;
        refreshIndicator(0, pageCount);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(pager);
        pager.setAdapter(new PageAdapter(this, args));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // If no page is completely visible, this returns NO_POSITION (-1), which
                    // highlights no dot.
                    int index = layoutManager.findFirstCompletelyVisibleItemPosition();
                    refreshIndicator(index, pageCount);
                }
            }
        });

        //从权限页面进入
        if (sourceType == 2) {
            startButton.setText(StringResources.ok);
        }

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initListener() {}

    public class PageViewHolder extends RecyclerView.ViewHolder {
        public PageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class PageAdapter extends RecyclerView.Adapter<PageViewHolder> {
        public LayoutInflater inflater;
        public int[] showArgs;
        public int[] pageLayouts = new int[] {
                LayoutRes.fragment_guide_float,
                LayoutRes.fragment_guide_notify,
                LayoutRes.fragment_guide_lock_app,
                LayoutRes.fragment_guide_ticker,
                LayoutRes.fragment_guide_timer_stop_record
        };

        public PageAdapter(Activity activity, int[] args) {
            showArgs = args;
            inflater = LayoutInflater.from(activity);
        }

        @NonNull
        @Override
        public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each shown value doubles as the view type and indexes pageLayouts directly, so
            // values must lie in 0 to 4. Repeated values share one view type.
            int layout = pageLayouts[viewType];
            View view = inflater.inflate(layout, parent, false);
            // The ticker page swaps in a Chinese-language image when the primary locale's language
            // contains "zh", and this runs when the view is created, not on bind. On Android N and
            // later the first entry of the locale list is used, while earlier versions read the
            // single locale field.
            if(layout == LayoutRes.fragment_guide_ticker) {
                String lang;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    lang = getResources().getConfiguration().getLocales().get(0).getLanguage();
                } else {
                    lang = getResources().getConfiguration().locale.getLanguage();
                }
                if (lang != null && lang.contains("zh")) {
                    ((ImageView) view.findViewById(ViewIds.imageView)).setImageResource(DrawableIds.iv_guide_ticker_content_ch);
                }
            }
            return new PageViewHolder(view);
        }

        public void bindPage(@NonNull PageViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return showArgs.length;
        }

        @Override
        public int getItemViewType(int position) {
            return showArgs[position];
        }

        @Override
        public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
            bindPage(holder, position);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only for permission-screen launches. Other keys and
        // normal launches fall through to the default handling.
        if(sourceType == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * On the last page (index equal to count - 1), the start button fades in from 20% to full
     * opacity over 300 ms if it was hidden, and the dot row is not rebuilt. On any other page the
     * button fades out if it was visible, and the dots are redrawn. With count 1 the first call
     * already lands on the last page, so no dots are drawn.
     */
    public final void refreshIndicator(int index, int count) {
        if(index == count - 1) {
            if(startButton.getVisibility() == View.GONE) {
                Animation alphaAni = new AlphaAnimation(.2f, 1f);
                alphaAni.setDuration(300);
                startButton.startAnimation(alphaAni);
                startButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(startButton.getVisibility() == View.VISIBLE) {
                Animation alphaAni = new AlphaAnimation(1f, .2f);
                alphaAni.setDuration(300);
                startButton.startAnimation(alphaAni);
                startButton.setVisibility(View.GONE);
            }
            pointsContainer.removeAllViews();
            ImageView imageView;
            // One dot is added per page with a 25 px start margin. For example, count 3 and index
            // 1 give unselected, selected, unselected.
            for (int i = 0; i < count; i++) {
                imageView = new ImageView(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                layoutParams.setMarginStart(25);
                imageView.setLayoutParams(layoutParams);
                if (index == i) {
                    imageView.setImageResource(DrawableIds.shape_guide_point_ed);
                } else {
                    imageView.setImageResource(DrawableIds.shape_guide_point_un);
                }
                pointsContainer.addView(imageView);
            }
        }
    }
}
