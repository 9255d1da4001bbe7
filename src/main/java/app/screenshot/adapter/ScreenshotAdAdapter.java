/*
 * Base adapter that can reserve position 0 for a single ad slot ahead of the subclass's content.
 * An ad is used only when the caller enables it and PermissionUtil allows ads; otherwise adPid is
 * null, and every ad check in the class keys off adPid being non-null. The constructor registers a
 * MediationLog callback that either reloads the ready ad at once or sets pendingShow while the
 * list is hidden. Content positions are shifted by getAdItemCount before reaching the holders, and
 * on a GridLayoutManager the ad spans a full row. clearAd nulls adPid, which drops the slot from
 * the item count.
 */
package app.screenshot.adapter;

import app.res.LayoutRes;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.DefaultAdListener;
import com.welnedor.mediation.sdk.distribution.MediationLog;
import com.solvavan.screenshot.ScreenshotApp;

import util.AppUtils;

import billing.PermissionUtil;

public abstract class ScreenshotAdAdapter extends RecyclerView.Adapter {
    public String adPid;
    public boolean adClicked = false;
    public boolean adEnabled;
    public Activity activity;
    public LayoutInflater inflater;
    public RecyclerView recyclerView;
    public boolean pendingShow;
    public boolean visible = false;
    public boolean firstShow = true;

    public ScreenshotAdAdapter(Activity activity, String adPid, boolean adEnabled) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.adEnabled = adEnabled && PermissionUtil.isAdAllowed(ScreenshotApp.getInstance());
        this.adPid = this.adEnabled ? adPid : null;
        if(this.adPid != null) {
            MediationLog.setCallback(this.adPid, new DefaultAdListener() {
                @Override
                public void onClicked(AdAdapter adAdapter) {
                    // Only the first click after a show is recorded; clearAd resets the flag.
                    if(adClicked) {
                        return;
                    }
                    adClicked = true;
                }

                @Override
                public void onAdReady() {
                    // While the list is hidden the ready ad is only flagged. Once visible,
                    // reloadAd re-checks permission and refreshes the list so that position 0
                    // binds the ad.
                    if(!visible) {
                        pendingShow = true;
                    } else {
                        reloadAd();
                    }
                }
            });
            if (MediationLog.isReady(this.adPid)) {
                if (recyclerView != null) {
                    refreshAdItems();
                }
            } else {
                MediationLog.preload(this.adPid, activity);
            }
        }
    }

    public abstract int getContentCount();

    @Override
    public int getItemCount() {
        // For example, 10 content items with an ad give 11 items: position 0 is the ad, and
        // positions 1 to 10 reach bindItem as content indexes 0 to 9.
        return getContentCount() + getAdItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if(adPid != null && position == 0) {
            // -1 marks the ad slot and is matched in onCreateViewHolder. Content always gets
            // viewType 0 unless a subclass overrides this method.
            return -1;
        }
        return 0;
    }

    public final void refreshAdItems() {
        // The refresh is skipped while MediationLog reports the ad showing, which leaves the
        // current ad view untouched.
        if(MediationLog.isShowing(adPid)) {
            return;
        }
        notifyDataSetChanged();
        applyGridSpan();
    }

    public int getAdItemCount() {
        if (adPid == null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if(adPid != null) {
            applyGridSpan();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder)holder, position);
    }

    public final void bindItem(ItemViewHolder holder, int position) {
        // With an ad, the AdViewHolder at position 0 receives -1, which its bind ignores. With no
        // ad the offset is 0.
        holder.bind(position - getAdItemCount());
    }

    @NonNull
    @Override
    public final ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == -1) {
            return new AdViewHolder(AppUtils.inflateLayout(LayoutRes.layout_home_screenshot_item_ad, parent, false));
        }
        return createItemViewHolder(parent, viewType);
    }

    public abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public class AdViewHolder extends ItemViewHolder {

        public AdViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(int position) {
            // Shows the ad unless a ready ad is waiting for the list to become visible and idle
            if(adPid != null && (!pendingShow || visible || recyclerView == null || recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) && MediationLog.isReady(adPid) && adEnabled){
                MediationLog.showAd(adPid, activity, (ViewGroup) itemView);
            }
        }
    }

    public final void applyGridSpan(){
        RecyclerView recycler = recyclerView;
        if(recycler != null) {
            RecyclerView.LayoutManager manager = recycler.getLayoutManager();
            if(manager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) manager;
                // The span count is captured once, so a later change to the grid's span count
                // needs another applyGridSpan call. adPid is read live, so after clearAd position
                // 0 becomes an ordinary one-span cell.
                int spanCount = gridManager.getSpanCount();
                // The ad item at position 0 spans the whole row
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        if (adPid != null && position == 0) {
                            return spanCount;
                        }
                        return 1;
                    }
                });
            }
        }
    }

    public void reloadAd() {
        if(adPid != null) {
            // Permission is re-read on every reload. If it has been revoked while an ad is
            // showing, the ad is released without a preload and adPid becomes null, so the slot
            // disappears.
            adEnabled = PermissionUtil.isAdAllowed(ScreenshotApp.getInstance());
            if(MediationLog.isShowing(adPid)) {
                if(!adEnabled) {
                    clearAd(false);
                    applyGridSpan();
                    notifyDataSetChanged();
                    return;
                }
            } else {
                if (adEnabled) {
                    if (MediationLog.isReady(adPid) || MediationLog.isShowing(adPid)) {
                        // Without an attached recycler there is nothing to notify. The ad then
                        // appears when position 0 is first bound.
                        if (recyclerView != null) {
                            refreshAdItems();
                        }
                    } else if(MediationLog.isAllFailed(adPid)) {
                        // Every adapter of the placement failed to load, so another preload is
                        // requested.
                        MediationLog.preload(adPid, activity);
                    }
                }
            }
        }
    }

    public void releaseAdOnDetach() {
        // Passing true preloads a fresh ad for the same pid before clearAd nulls adPid.
        clearAd(true);
    }

    public final void clearAd(boolean tryReload) {
        if(adPid != null) {
            adClicked = false;
            // Release and preload happen only for an ad that is currently showing. adPid is nulled
            // either way.
            if (MediationLog.isShowing(adPid)) {
                MediationLog.releaseAd(adPid);
                if (tryReload) {
                    MediationLog.preload(adPid, activity);
                }
            }
            // With adPid null, the item count drops by one, position 0 becomes content, and later
            // reloadAd calls from the callback do nothing.
            adPid = null;
        }
    }

    public final void logFirstShown() {
        Log.i("", "ad first shown pid:" + adPid);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // visible is stored even without an ad. Becoming visible reloads only when no ad is
        // showing, and the first switch to hidden logs once through firstShow.
        if(adPid != null && recyclerView != null) {
            if(visible) {
                if(!MediationLog.isShowing(adPid)) {
                    reloadAd();
                }
            } else {
                if(firstShow) {
                    firstShow = false;
                    logFirstShown();
                }
            }
        }
    }
}
