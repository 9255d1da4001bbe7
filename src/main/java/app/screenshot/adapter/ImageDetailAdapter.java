/*
 * Shows the items of a ScreenshotManager as pages in a RecyclerView and picks the layout per item.
 * getItemViewType returns a layout resource id for GIF or still items, and onCreateViewHolder
 * inflates that id directly. onBindViewHolder then loads the item's file path into the inflated
 * view: GIF items go through Glide into an ImageView, others are set as a file URI on a PhotoView.
 * Taps on a page go to an optional listener along with the holder's current adapter position.
 */
package app.screenshot.adapter;

import app.res.LayoutRes;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnedor.photoview.PhotoView;

import app.capture.ScreenshotManager;

import java.io.File;

public class ImageDetailAdapter extends RecyclerView.Adapter<ImageDetailAdapter.ImageViewHolder> {

    public ScreenshotManager imageSource;
    public OnItemClickListener clickListener;
    public LayoutInflater inflater;

    public ImageDetailAdapter(Activity context, ScreenshotManager imageSource) {
        inflater = LayoutInflater.from(context);
        this.imageSource = imageSource;
    }

    public final void onItemClicked(ImageViewHolder holder, View v){
        if(clickListener != null) {
            // The position is read when the click happens, not when the holder was bound, so items
            // inserted or removed since binding are already accounted for. It can be
            // RecyclerView.NO_POSITION if the holder is no longer bound.
            clickListener.onItemClick(v, holder.getAdapterPosition());
        }
    }

    public void bindImage(ImageViewHolder holder, int position) {
        ScreenshotManager.ScreenshotItem item = imageSource.getItem(position);
        String path = item.getPath();
        if(item.isGifItem()) {
            Glide.with(holder.itemView.getContext())
                    .load(path)
                    .into((ImageView)holder.itemView);
        } else {
            ((PhotoView) holder.itemView).setImageURI(Uri.fromFile(new File(path)));
        }
        // The listener is replaced on every bind. The lambda captures the holder rather than the
        // position, so a recycled holder still reports its current position.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder, v));
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed straight to inflate as a layout resource id, so it only works with
        // the two ids returned by getItemViewType.
        return new ImageViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        bindImage(holder, position);
    }

    @Override
    public int getItemCount() {
        return imageSource.getCount();
    }

    // The view type is the layout resource to inflate
    @Override
    public int getItemViewType(int position) {
        if(imageSource.getItem(position).isGifItem()) {
            return LayoutRes.layout_item_detail_image_gif;
        } else {
            return LayoutRes.layout_item_detail_image;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder{
        public ImageViewHolder(View view) {
            super(view);
        }
    }
}
