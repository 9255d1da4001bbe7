/*
 * Lists the watermark types from WatermarkHelper.getWatermarkOptions() for an AdapterView, using
 * the position as the item id. getView reuses convertView and keeps its holder in the view's tag,
 * so only new views are inflated. Each row shows the option text, and the end compound drawable
 * from the layout is shown only on the row whose type is 6.
 */
package app.screenshot.adapter;

import app.capture.WatermarkHelper;
import app.res.LayoutRes;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 水印类型列表适配器
 *
 */
public class WatermarkTypeAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return WatermarkHelper.getWatermarkOptions().length;
    }

    @Override
    public Object getItem(int position) {
        return WatermarkHelper.getWatermarkOptions()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WatermarkViewHolder holder;
        // A recycled view already carries its holder in the tag, so inflation and lookup happen
        // only once per view.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(LayoutRes.layout_watermark_type_item, parent, false);
            holder = new WatermarkViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (WatermarkViewHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public static class WatermarkViewHolder {

        public TextView textView;
        public Drawable proDrawable;

        public WatermarkViewHolder(View itemView) {
            // The row layout's root must itself be the TextView.
            textView = (TextView) itemView;
            // The end drawable is saved once, before any bind can clear it, so a recycled row can
            // show it again.
            proDrawable = textView.getCompoundDrawablesRelative()[2];
        }

        public void bind(int position) {
            textView.setText(WatermarkHelper.getWatermarkOptions()[position]);
            Drawable[] drawables = textView.getCompoundDrawablesRelative();
            // Relative slots are start, top, end, bottom. The layout's end drawable (the pro mark)
            // is kept in the holder and shown only on the row whose type is 6.
            int type = WatermarkHelper.indexToType(position);
            Drawable endDrawable = type == 6 ? proDrawable : null;
            textView.setCompoundDrawablesRelative(drawables[0], drawables[1], endDrawable, drawables[3]);
        }
    }
}
