/*
 * Shows a list of picture strings as preview tiles. Each string is loaded with Glide straight into
 * the item's root view, and taps report their position to the inherited listener.
 */
package app.chat;

import app.res.LayoutRes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PicturePreviewAdapter extends ClickableListAdapter {
   public ArrayList pictures;

   /**
    * Only the reference is stored, so later changes to the list appear once the adapter is
    * notified. Null is allowed and counts as an empty list.
    */
   public PicturePreviewAdapter(ArrayList pictures) {
      this.pictures = pictures;
   }

   public void bindPicture(PicturePreviewAdapter.PreviewViewHolder holder, int position) {
      // The item layout's root must itself be an ImageView, since itemView is cast to one, and
      // each element must be a String.
      Glide.with(holder.itemView).load((String)this.pictures.get(position)).into((ImageView)holder.itemView);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            if(PicturePreviewAdapter.this.listener != null) {
               PicturePreviewAdapter.this.listener.onItemClick(position, 0);
            }

         }
      });
   }

   public PicturePreviewAdapter.PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new PicturePreviewAdapter.PreviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layout_preview_picture_item, parent, false));
   }

   public int getItemCount() {
      ArrayList list = this.pictures;
      int count;
      if(list == null) {
         count = 0;
      } else {
         count = list.size();
      }

      return count;
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindPicture((PicturePreviewAdapter.PreviewViewHolder)holder, position);
   }

   public static class PreviewViewHolder extends RecyclerView.ViewHolder {
      public PreviewViewHolder(View view) {
         super(view);
      }
   }
}
