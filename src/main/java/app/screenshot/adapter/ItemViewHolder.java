/*
 * Base class for the list holders; each subclass fills its row for a given adapter position in
 * bind.
 */
package app.screenshot.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView条目基类
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 显示item数据
     */
    public abstract void bind(int position);
}
