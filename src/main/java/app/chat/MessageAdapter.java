/*
 * Shows a feedback chat thread from a FeedbackSession, picking one of four layouts per message
 * from its view type and binding either text or an image loaded through Glide. A date header
 * appears above a message only when it is 12 hours or more from the previously bound message. That
 * comparison uses lastMessageTime, which carries from one bind to the next and is reset to 0 by
 * getItemCount. Image taps report the bound position to the inherited listener.
 */
package app.chat;

import app.model.Session;

import feedback.FeedbackSession;

import info.AppInfo;
import app.res.ViewIds;
import app.res.LayoutRes;

import app.storage.ScreenUtils;
import helper.FileUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.DateFormat;
import java.util.Date;

/**
 * Chat message adapter. The view type is the message's from OR its type: type 16 means text,
 * 32 means image; from 1 means end side, 2 means start side.
 */
public class MessageAdapter extends ClickableListAdapter {
   public FeedbackSession dataSource;
   public long lastMessageTime;
   public final int imageEndType;
   public final int imageMaxSize;
   public final int imageStartType;
   public final int textEndType;
   public final int textStartType;

   /**
    * The four view-type fields equal the literals that onCreateViewHolder switches on.
    * imageMaxSize is 160dp converted to pixels once, using this context.
    */
   public MessageAdapter(Context context, FeedbackSession source) {
      this.textStartType = 18;
      this.imageStartType = 34;
      this.textEndType = 17;
      this.imageEndType = 33;
      this.dataSource = source;
      this.imageMaxSize = ScreenUtils.dpToPx(context, 160.0F);
   }

   // True when both times are less than 12 hours apart.
   public final boolean isWithinTimeGap(long first, long second) {
      boolean within;
      // The bound is strict: times exactly 43,200,000 ms apart, such as 0 and 43200000, count as
      // outside the gap.
      if(Math.abs(first - second) < 43200000L) {
         within = true;
      } else {
         within = false;
      }

      return within;
   }

   public void bindMessage(MessageAdapter.MessageViewHolder holder, int position) {
      Session message = this.dataSource.getItem(position);
      if(message != null) {
         long timestamp = message.getTimestamp();
         // Because lastMessageTime is 0 after getItemCount, the first message bound with a real
         // epoch timestamp is far more than 12 hours from it and shows its date.
         if(this.isWithinTimeGap(timestamp, this.lastMessageTime)) {
            // GONE, so a hidden date takes no space.
            holder.timeView.setVisibility(View.GONE);
         } else {
            holder.timeView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, AppInfo.getInstance().getLocale()).format(new Date(timestamp)));
            holder.timeView.setVisibility(View.VISIBLE);
         }

         // Stored for the next bind, so each comparison is with whichever message was bound just
         // before, following RecyclerView's binding order rather than list order alone.
         this.lastMessageTime = timestamp;
         // Type 16 marks text; any other type is bound as an image.
         if(message.getType() == 16) {
            TextView textView = holder.textView;
            // The holder fields for the other kind of layout are null, so a message whose type
            // does not match its holder's layout is left unbound.
            if(textView != null) {
               textView.setText(message.getContent());
            }
         } else {
            ImageView imageView = holder.imageView;
            if(imageView != null) {
               // Integer.MIN_VALUE keeps the original height.
               Glide.with(imageView).load(message.getContent()).override(this.imageMaxSize, Integer.MIN_VALUE).into(holder.imageView);
               holder.imageView.setOnClickListener(new View.OnClickListener() {
                  public void onClick(View view) {
                     if(MessageAdapter.this.listener != null) {
                        MessageAdapter.this.listener.onItemClick(position, 0);
                     }

                  }
               });
            }
         }
      }

   }

   public MessageAdapter.MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      boolean hasText = true;
      boolean hasIcon = false;
      View view;
      // Any view type other than 17, 18 or 33, 34 included, gets the image-start layout.
      // Start-side layouts also carry an icon.
      if(viewType != 17) {
         if(viewType != 18) {
            if(viewType != 33) {
               view = inflater.inflate(LayoutRes.layout_msg_item_image_start, parent, false);
               hasIcon = true;
               hasText = false;
            } else {
               view = inflater.inflate(LayoutRes.layout_msg_item_image_end, parent, false);
               hasText = false;
            }
         } else {
            view = inflater.inflate(LayoutRes.layout_msg_item_text_start, parent, false);
            hasIcon = true;
         }
      } else {
         view = inflater.inflate(LayoutRes.layout_msg_item_text_end, parent, false);
      }

      return new MessageAdapter.MessageViewHolder(view, hasText, hasIcon);
   }

   public int getItemCount() {
      // Resets the date-header comparison each time RecyclerView asks for the count.
      this.lastMessageTime = 0L;
      return this.dataSource.getSize();
   }

   public int getItemViewType(int position) {
      Session message = this.dataSource.getItem(position);
      // E.g. type 16 | from 2 = 18, the text start type.
      int type = message.getType();
      return message.getFrom() | type;
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindMessage((MessageAdapter.MessageViewHolder)holder, position);
   }

   public static class MessageViewHolder extends RecyclerView.ViewHolder {
      public ImageView imageView;
      public TextView textView;
      public TextView timeView;

      /**
       * Only one of textView and imageView is looked up, so the other stays null. The icon keeps
       * the layout's image when getIconResource returns 0.
       */
      public MessageViewHolder(View view, boolean hasText, boolean hasIcon) {
         super(view);
         this.timeView = (TextView)view.findViewById(ViewIds.tv_time);
         if(hasText) {
            this.textView = (TextView)view.findViewById(ViewIds.tv_msg);
         } else {
            this.imageView = (ImageView)view.findViewById(ViewIds.imageView);
         }

         if(hasIcon) {
            ImageView iconView = (ImageView)view.findViewById(ViewIds.icon);
            int iconResource = FileUtils.getIconResource(view.getContext());
            if(iconResource != 0) {
               iconView.setImageResource(iconResource);
            }
         }

      }
   }
}
