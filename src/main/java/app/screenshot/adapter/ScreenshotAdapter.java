/*
 * Shows the screenshots of a ScreenshotManager on top of ScreenshotAdAdapter, which is given the
 * "srl_img_list" placement. This class supplies the content count and the holders. Each bind loads
 * the image with Glide. While the data source is working, it shows a selection badge with the
 * item's order number. When the checked state has changed, it animates the image padding between 0
 * and 7.5 dp. setRange sets a window of positions whose badges scale in, staggered, the first time
 * they are bound in increasing order. Taps, long presses and badge taps go to ScreenshotListener
 * with the holder's last bound position.
 */
package app.screenshot.adapter;

import app.capture.ScreenshotManager;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.bumptech.glide.signature.ObjectKey;

import util.AppUtils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ScreenshotAdapter extends ScreenshotAdAdapter {
    public final ScreenshotManager dataSource;

    /**
     * A single animator shared by all holders. It drives whichever view animatingView points to,
     * so only one image animates at a time.
     */
    public final ValueAnimator paddingAnimator;
    public ScreenshotListener listener;
    /**
     * The image whose padding the shared animator is changing. It is replaced whenever a checked
     * state changes.
     */
    public View animatingView;
    /**
     * 7.5 dp rounded to whole pixels, the padding of a selected image.
     */
    public final int paddingPx;
    /**
     * The highest position whose entry animation has already been decided. Only positions above it
     * can animate.
     */
    public int lastBoundPosition;
    /**
     * The ends of the window, both inclusive, where a newly reached position plays the badge
     * scale-in.
     */
    public int firstPosition;
    public int lastPosition;

    public ScreenshotAdapter(Activity activity, ScreenshotManager dataSource) {
        super(activity, "srl_img_list", false);
        this.dataSource = dataSource;
        paddingPx = AppUtils.dpToPxInt(7.5f);
        // Runs from 0 to paddingPx over 200 ms. start() grows the padding for a selection, and
        // reverse() shrinks it back to 0.
        paddingAnimator = ValueAnimator.ofInt(0, paddingPx);
        paddingAnimator.addUpdateListener((animator) -> applyPadding(animator));
        paddingAnimator.setDuration(200);
    }

    public final void applyPadding(ValueAnimator animator) {
        // An update before any image is chosen does nothing.
        if (animatingView == null) {
            return;
        }
        int padding = (int) animator.getAnimatedValue();
        animatingView.setPadding(padding, padding, padding, padding);
    }

    public void setListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void setRange(int start, int end) {
        // bind checks both ends of the range inclusively.
        this.firstPosition = start;
        // Starting one below start makes the first bind at start play the entry animation. For
        // example, setRange(4, 12) sets lastBoundPosition to 3.
        this.lastBoundPosition = start - 1;
        this.lastPosition = end;
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int adType) {
        // Every content row uses the same screenshot layout.
        View itemView = AppUtils.inflateLayout(LayoutRes.layout_home_screenshot_item);
        return new ScreenshotViewHolder(itemView);
    }

    @Override
    public int getContentCount() {
        return dataSource.getCount();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes every scroll listener on the RecyclerView, including ones added elsewhere.
        recyclerView.clearOnScrollListeners();
    }

    public class ScreenshotViewHolder extends ItemViewHolder {

        public ImageView imageView;
        public ImageView gifIcon;
        public TextView stateText;
        public RelativeLayout stateContainer;
        public int position;

        public ScreenshotViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(itemClickListener);
            itemView.setOnLongClickListener(longClickListener);
            imageView = itemView.findViewById(ViewIds.home_screenshot_item_image);
            gifIcon = itemView.findViewById(ViewIds.ic_gif);
            stateText = itemView.findViewById(ViewIds.home_screenshot_item_state);
            stateContainer = itemView.findViewById(ViewIds.home_screenshot_item_state_p);
        }

        @Override
        public void bind(int position) {
            // Stored for the click listeners, which read it when tapped.
            this.position = position;
            ScreenshotManager.ScreenshotItem item = dataSource.getItem(position);
            String path = item.getPath();
            // The file's last-modified time goes into the signature key. A missing file gives 0.
            Glide.with(AppUtils.getAppContext()).asBitmap()
                    .placeholder(DrawableIds.ic_launcher)
                    .signature(new ObjectKey(new File(path).lastModified()))
                    .load("file://" + path)
                    .into(imageView);
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            gifIcon.setVisibility(item.isGifItem() ? View.VISIBLE : View.INVISIBLE);
            stateContainer.setOnClickListener(selectClickListener);
            // Outside working mode, the badge is hidden and the padding cleared.
            if (dataSource.isWorking()) {
                stateContainer.setVisibility(View.VISIBLE);
                stateText.setSelected(item.isChecked());
                // A true result means the checked state needs animating. Ending a running
                // animation first snaps the previous image to its final padding before
                // animatingView moves to this one.
                if (dataSource.updateChecked(item)) {
                    if (paddingAnimator.isRunning()) {
                        paddingAnimator.end();
                    }
                    animatingView = imageView;
                    if (stateText.isSelected()) {
                        stateText.setText(String.valueOf(item.getPosition()));
                        paddingAnimator.start();
                    } else {
                        // An unchecked item loses its order number, and the padding animates back
                        // to 0.
                        item.setPosition(-1);
                        stateText.setText("");
                        paddingAnimator.reverse();
                    }
                } else if (stateText.isSelected()) {
                    // No state change, so padding is set directly with no animation.
                    stateText.setText(String.valueOf(item.getPosition()));
                    imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
                } else {
                    imageView.setPadding(0, 0, 0, 0);
                    stateText.setText("");
                }

                // 开启左上角-右下角动画
                if (position > lastBoundPosition) {
                    // Raising lastBoundPosition means scrolling back up over a position does not
                    // replay its animation.
                    lastBoundPosition = position;
                    if (lastBoundPosition >= firstPosition && lastBoundPosition <= lastPosition) {
                        int offset = lastBoundPosition - firstPosition;
                        // The delay treats offset/3 and offset%3 as row and column and adds them,
                        // giving a diagonal wave. Offset 0 starts at once, 3 after 100 ms, and 4
                        // after 200 ms.
                        int startOffset = (offset / 3 + offset % 3) * 100;
                        // Scales the badge from 10% to full size about its centre over 300 ms,
                        // overshooting slightly.
                        Animation animation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setInterpolator(new OvershootInterpolator());
                        animation.setDuration(300);
                        animation.setStartOffset(startOffset);
                        stateContainer.startAnimation(animation);
                    }
                }
            } else {
                imageView.setPadding(0, 0, 0, 0);
                stateContainer.setVisibility(View.GONE);
            }
        }

        public View.OnClickListener selectClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Asks for the opposite of the current checked state. The adapter itself
                    // changes nothing until it is rebound.
                    listener.onSelectChanged(position, !dataSource.getItem(position).isChecked());
                }
            }
        };
        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        };
        public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener is set.
                if (listener != null) {
                    listener.onItemLongClick(position);
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Every index is the position the holder was last bound with.
     */
    public interface ScreenshotListener {
        void onItemClick(int index);

        void onItemLongClick(int index);

        void onSelectChanged(int index, boolean checked);
    }
}
