/*
 * Shows a how-to screen whose title and content come from the launching intent's action, which is
 * matched against three fixed action strings. Each action yields a list of QaItem entries, each
 * pairing a question string with an answer image. initView builds that list once and hands it to a
 * QaAdapter, a ListAdapter that diffs with QaDiffCallback and binds each item into a question text
 * and an image view.
 */
package com.solvavan.screenshot.ui.activity;

import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui2.BaseActivity;

import support.SpacingItemDecoration;

public class FAQActivity extends BaseActivity {

    @Override
    public int getLayoutResId() {
        return LayoutRes.activity_faq;
    }

    @Override
    public void initView() {
        Toolbar toolbar = (Toolbar) findView(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // An unknown or null action matches no branch, which leaves the default title and an empty
        // list, so no rows appear.
        String action = getIntent().getAction();
        List<QaItem> items = new ArrayList<>();
        if ("action.how_to_rec".equals(action)) {
            setTitle(StringResources.how_to_rec);
            items.add(new QaItem(StringResources.q_start_rec, DrawableIds.ic_tap_to_start));
            items.add(new QaItem(StringResources.q_pause_rec, DrawableIds.ic_tap_to_pause));
            items.add(new QaItem(StringResources.q_stop_rec, DrawableIds.ic_tap_to_stop));
        } else if ("action.how_to_timed_rec".equals(action)) {
            setTitle(StringResources.how_to_timed_rec);
            items.add(new QaItem(StringResources.q_timed_rec, DrawableIds.ic_timed_rec, true));
        } else if ("action.how_to_close_float_window".equals(action)) {
            setTitle(StringResources.how_to_close_float_window);
            items.add(new QaItem(StringResources.q_close_float_window, DrawableIds.ic_close_float_window, true));
        }
        RecyclerView contentList = findViewById(ViewIds.content_list);
        contentList.addItemDecoration(new SpacingItemDecoration(this, 0f, 16f));

        QaAdapter adapter   = new QaAdapter();
        contentList.setAdapter(adapter);
        // This first submission has no previous list to diff against, so every item is inserted.
        adapter.submitList(items);
    }

    private void onNavigationClick(View v) {
        finish();
    }

    @Override
    public void initListener() {}

    /**
     * One row of the guide: the question text resource, the answer image resource, and whether
     * that image is loaded through Glide instead of being set directly.
     */
    public static class QaItem {
        public int titleRes;
        public int iconRes;
        public boolean animated;

        public QaItem(int titleRes, int iconRes) {
            this(titleRes, iconRes, false);
        }

        public QaItem(int titleRes, int iconRes, boolean animated) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
            this.animated = animated;
        }

        /**
         * Equality and hashCode use only titleRes and iconRes. Two items that differ only in
         * animated therefore compare equal, and the diff treats their contents as unchanged.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            QaItem qaItem = (QaItem) o;
            return iconRes == qaItem.iconRes &&
                    titleRes == qaItem.titleRes;
        }

        @Override
        public int hashCode() {
            return Objects.hash(titleRes, iconRes);
        }
    }

    public static class QaViewHolder extends RecyclerView.ViewHolder {
        public TextView questionView;
        public ImageView answerView;

        public QaViewHolder(View itemView) {
            super(itemView);
            questionView = itemView.findViewById(ViewIds.qa_question);
            answerView = itemView.findViewById(ViewIds.qa_answer);
        }
    }

    public static class QaDiffCallback extends DiffUtil.ItemCallback<QaItem> {
        @Override
        public boolean areContentsTheSame(@NonNull QaItem oldItem, @NonNull QaItem newItem) {
            return oldItem.equals(newItem);
        }

        /**
         * With identity, an item counts as the same entry only if it is the very same object.
         * Equal copies in a new list are treated as removed and re-added rather than updated.
         */
        @Override
        public boolean areItemsTheSame(@NonNull QaItem oldItem, @NonNull QaItem newItem) {
            return oldItem == newItem;
        }
    }

    public static class QaAdapter extends ListAdapter<QaItem, QaViewHolder> {

        public QaAdapter() {
            super(new QaDiffCallback());
        }

        @Override
        public QaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.layout_qa_item, parent, false);
            return new QaViewHolder(v);
        }

        /**
         * Entries flagged animated are loaded into the image view through Glide, bound to the row
         * view. Other entries set the drawable resource directly.
         */
        public void bindItem(QaViewHolder holder, int position) {
            QaItem item = getItem(position);
            holder.questionView.setText(item.titleRes);
            if (item.animated) {
                com.bumptech.glide.Glide.with(holder.itemView).load(item.iconRes).into(holder.answerView);
            } else {
                holder.answerView.setImageResource(item.iconRes);
            }
        }

        @Override
        public void onBindViewHolder(QaViewHolder holder, int position) {
            bindItem(holder, position);
        }
    }
}
