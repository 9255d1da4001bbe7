/*
 * Builds the home screen list for a RecyclerView: an optional header row at position 0, one row
 * per video from the VideoListManager singleton, then the guide rows held in extraItems, with ad
 * rows at adPositions when adEnabled is set. getItemViewType and toDataPosition turn an adapter
 * position into a view type and an index into videos-then-guides, and onCreateViewHolder picks the
 * holder class for that type. Each holder's bind turns the position back into a video or guide
 * index. Taps on video rows go to the RecordActionListener with the video index. Deleting a guide
 * clears its preference flag, removes it from extraItems and notifies the removal.
 */
package app.screenshot.adapter;

import app.capture.ReservedHolder;
import app.capture.VideoListManager;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.screenshot.schema.HelpItem;

import com.bumptech.glide.Glide;
import com.welnedor.mediation.sdk.distribution.MediationLog;

import util.AppUtils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Fixed in the constructor. When true, the positions in adPositions become ad rows in
     * getItemViewType and shift indices in toDataPosition and getItemCount.
     */
    public final boolean adEnabled;
    /**
     * Set from the mediation placement state by updateSrlFlag. AdViewHolder loads an ad only when
     * this and adEnabled are both true.
     */
    public boolean srlEnabled;
    public ReservedHolder dataManager;
    public Activity activity;
    public RecordActionListener listener;

    /**
     * Guide rows shown after all videos. Index 0 of this list sits right after the last video row.
     */
    public final List extraItems = new ArrayList(); // 扩展条目
    /**
     * Adapter positions of the two ad rows, reset to 0 and 6 by initAdPositions.
     */
    public Integer[] adPositions = new Integer[2]; // 广告位置
    /**
     * When true, position 0 is the header (type 3) and every later position is one past its data
     * index.
     */
    public boolean showHeader = true;

    public HomeAdapter(Activity activity) {
        adEnabled = false;
        this.activity = activity;
        dataManager = new ReservedHolder();
        // A guide row is added only while its preference flag is on. The order below is the
        // display order after the videos.
        HelpItem recGuide = new HelpItem(StringResources.how_to_rec, DrawableIds.ic_how_to_rec, "rec_guide_visible", "action.how_to_rec");
        if (recGuide.isPreferenceEnabled(activity)) {
            extraItems.add(recGuide);
        }
        HelpItem timedRecGuide = new HelpItem(StringResources.how_to_timed_rec, DrawableIds.ic_how_to_timed_rec, "timed_rec_guide_visible", "action.how_to_timed_rec");
        if (timedRecGuide.isPreferenceEnabled(activity)) {
            extraItems.add(timedRecGuide);
        }
        HelpItem closeFloatWindowGuide = new HelpItem(StringResources.how_to_close_float_window, DrawableIds.ic_how_to_close_float_window, "close_fw_guide_visible", "action.how_to_close_float_window");
        if (closeFloatWindowGuide.isPreferenceEnabled(activity)) {
            extraItems.add(closeFloatWindowGuide);
        }
        initAdPositions();
        updateSrlFlag();
    }

    @Override
    public int getItemViewType(int position) {
        if (showHeader && position == 0) {
            return 3;
        }
        if (adEnabled && Arrays.asList(adPositions).contains(position)) {
            return 1;
        }
        if (toDataPosition(position) < VideoListManager.getInstance().getVideos().size()) {
            return 0;
        }
        return 2;
    }

    /**
     * With the header, one is subtracted, and position 0 stays 0. Without the header but with ads,
     * one is subtracted for each ad position at or before it, floored at 0. For example, with ads
     * at 0 and 6, position 7 gives 5. When showHeader is set, the ad shift is not applied here.
     */
    public final int toDataPosition(int position) {
        if (showHeader) {
            return position > 0 ? position - 1 : position;
        }
        if (adEnabled) {
            int dataPosition = position;
            for (Integer pos : adPositions) {
                if (position >= pos) {
                    dataPosition--;
                }
            }
            return dataPosition < 0 ? 0 : dataPosition;
        }
        return position;
    }

    /**
     * 默认广告位置
     */
    public final void initAdPositions() {
        // Used by the constructor and again after a guide row is removed.
        adPositions[0] = 0;
        adPositions[1] = 6;
    }

    @Override
    public int getItemCount() {
        List videos = VideoListManager.getInstance().getVideos();
        int videoCount = videos == null ? 0 : videos.size();
        int count = videoCount + extraItems.size();
        if (showHeader) {
            return count + 1;
        } else if (adEnabled) {
            for (Integer pos : adPositions) {
                if (count >= pos) {
                    count++;
                }
            }
        }
        return count;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ItemViewHolder subclasses.
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes every scroll listener on the RecyclerView, including ones not added by this
        // adapter.
        recyclerView.clearOnScrollListeners();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type values come from getItemViewType: 1 ad, 2 guide, 3 header built with the
        // activity, and anything else a video row.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new AdViewHolder(inflater.inflate(LayoutRes.layout_home_screenshot_item_ad, parent, false));
        } else if (viewType == 2) {
            return new GuideViewHolder(inflater.inflate(LayoutRes.layout_guide_home_item, parent, false));
        } else if (viewType == 3) {
            return new VideoSettingsHolder(activity, inflater.inflate(LayoutRes.layout_home_function_item, parent, false));
        }
        return new RecordViewHolder(inflater.inflate(LayoutRes.layout_home_record_item, parent, false));
    }

    public void refresh() {
        // Reads the ad state again before the full rebind, so ad rows bound next see the current
        // value.
        updateSrlFlag();
        this.notifyDataSetChanged();
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    /**
     * 检查是否可显示srl
     */
    public final void updateSrlFlag() {
        // Only the "srl_v_list_1" placement is checked, even though the second ad row shows
        // "srl_v_list_2".
        srlEnabled = MediationLog.isReady("srl_v_list_1") || MediationLog.isShowing("srl_v_list_1");
    }

    /**
     * One video row. The click listeners are made once per holder and read the position field when
     * tapped, so they report the video index of the latest bind.
     */
    public class RecordViewHolder extends ItemViewHolder {

        /**
         * Holds the video index after toDataPosition, not the adapter position.
         */
        public int position; // 记录当前点击的是哪一个

        public TextView durationView;
        public TextView nameView;
        public TextView sizeView;
        public ImageView thumbView;
        public ImageView renameView;
        public ImageView shareView;
        public ImageView deleteView;
        public ImageView copyView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            // Field initializers run right after super(), so itemClickListener is already set at
            // this point.
            itemView.setOnClickListener(itemClickListener);
            thumbView = itemView.findViewById(ViewIds.home_record_item_thumb);
            durationView = itemView.findViewById(ViewIds.home_record_item_duration);
            nameView = itemView.findViewById(ViewIds.home_record_item_name);
            renameView = itemView.findViewById(ViewIds.home_record_item_rename);
            sizeView = itemView.findViewById(ViewIds.home_record_item_size);
            shareView = itemView.findViewById(ViewIds.home_record_item_share);
            deleteView = itemView.findViewById(ViewIds.home_record_item_delete);
            copyView = itemView.findViewById(ViewIds.home_record_item_copy);
        }

        @Override
        public void bind(int position) {
            position = toDataPosition(position);
            this.position = position;
            VideoListManager.VideoItem item = VideoListManager.getInstance().getItem(position);
            // When there is no item, the views keep whatever a previous bind put in them.
            if (item == null) {
                return;
            }
            // Loading with the application context ties the Glide request to the app lifetime
            // rather than to the activity.
            Glide.with(AppUtils.getAppContext()).load(new File(item.getPath())).into(thumbView);
            durationView.setText(item.getDurationText());
            nameView.setText(item.getName());
            sizeView.setText(item.getFileSize());
            renameView.setOnClickListener(renameListener);
            shareView.setOnClickListener(shareListener);
            deleteView.setOnClickListener(deleteListener);
            copyView.setOnClickListener(copyListener);
        }

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        };

        public View.OnClickListener renameListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRename(position);
                }
            }
        };

        public View.OnClickListener shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShare(position);
                }
            }
        };

        public View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        };

        public View.OnClickListener copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCopy(position);
                }
            }
        };
    }

    /**
     * Every callback gets the index into VideoListManager's videos, not the adapter position.
     */
    public interface RecordActionListener {
        void onItemClick(int position);

        void onRename(int position);

        void onCopy(int position);

        void onDelete(int position);

        void onShare(int position);
    }

    public class GuideViewHolder extends ItemViewHolder {

        public ImageView imageView;
        public TextView nameView;
        public ImageView deleteView;

        public GuideViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ViewIds.home_guide_item_image);
            nameView = itemView.findViewById(ViewIds.home_guide_item_name);
            deleteView = itemView.findViewById(ViewIds.home_guide_item_delete);
        }

        @Override
        public void bind(int position) {
            // First subtracts one for the header, then, with ads on, one for each ad position at
            // or before this position. Subtracting the video count then gives the index into
            // extraItems. Example: header on, ads off, 2 videos, position 3 gives data 2 and guide
            // 0.
            int dataPosition = showHeader && position > 0 ? position - 1 : position;
            if (adEnabled) {
                for (Integer pos : adPositions) {
                    if (position >= pos) {
                        dataPosition--;
                    }
                }
            }
            int guidePos = dataPosition - VideoListManager.getInstance().getVideos().size();
            // An index outside extraItems leaves the row as it was.
            if (guidePos < 0 || guidePos >= extraItems.size()) {
                return;
            }

            HelpItem item = (HelpItem) extraItems.get(guidePos);
            imageView.setImageResource(item.getImageResId());
            nameView.setText(item.getTitleResId());
            int itemPosition = position;
            // The lambdas capture the item, guide index and adapter position as they were at bind
            // time.
            deleteView.setOnClickListener((v) -> onDeleteClick(item, guidePos, itemPosition, v));
            itemView.setOnClickListener((v) -> onItemClick(item, v));
        }

        public final void onDeleteClick(HelpItem item, int guidePos, int adapterPosition, View v) {
            // The flag is cleared first, so the guide stays hidden the next time the adapter is
            // built, even if the index check below fails.
            item.setPreferenceEnabled(activity, false);
            // guidePos is checked again because the list may have shrunk since this row was bound.
            if (guidePos < extraItems.size()) {
                extraItems.remove(guidePos);
                initAdPositions();
                // The removal animates, and the range change rebinds the following rows so they
                // compute their guide indices again.
                HomeAdapter.this.notifyItemRemoved(adapterPosition);
                HomeAdapter.this.notifyItemRangeChanged(adapterPosition, HomeAdapter.this.getItemCount());
            }
        }

        public final void onItemClick(HelpItem item, View v) {
            // Tapping the row opens the guide's FAQ in the activity.
            item.openFaq(activity);
        }
    }

    public class AdViewHolder extends ItemViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // With ads off or the placement not ready, the row stays empty.
            if (!adEnabled || !srlEnabled) {
                return;
            }
            String place = null;
            // The adapter position picks the placement: adPositions[0] uses "srl_v_list_1" and
            // adPositions[1] uses "srl_v_list_2". Any other position loads nothing.
            if (position == adPositions[0]) {
                place = "srl_v_list_1";
            } else if (position == adPositions[1]) {
                place = "srl_v_list_2";
            }
            if (activity != null && place != null) {
                // The ad is shown inside the row's root view, so the ad layout's root must be a
                // ViewGroup.
                MediationLog.showAd(place, activity, (ViewGroup) itemView);
            }
        }
    }
}
