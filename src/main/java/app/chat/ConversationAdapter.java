/*
 * Binds one list row per conversation from FeedbackHistoryPoller. Each row gets a category title
 * looked up through FeedbackConfig, the subtitle text, the record's date and an unread badge
 * driven by FeedbackTimeCache. Both the row count and the items come from the poller, so its count
 * must match what getItem can return. Clicks go to the inherited listener with the bound position.
 */
package app.chat;

import app.model.CaptureRecord;

import feedback.FeedbackConfig;
import feedback.FeedbackHistoryPoller;
import feedback.FeedbackTimeCache;

import info.AppInfo;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringResources;

import helper.FileUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Date;

public class ConversationAdapter extends ClickableListAdapter {
   public FeedbackHistoryPoller dataSource;
   public FeedbackConfig config;
   public FeedbackTimeCache unreadChecker;

   /**
    * The time cache is a shared singleton, while each adapter builds its own FeedbackConfig from
    * the context.
    */
   public ConversationAdapter(Context context, FeedbackHistoryPoller source) {
      this.dataSource = source;
      this.config = new FeedbackConfig(context);
      this.unreadChecker = FeedbackTimeCache.getInstance();
   }

   public void bindItem(ConversationAdapter.ConversationViewHolder holder, int position) {
      CaptureRecord record = this.dataSource.getItem(position);
      // A null record leaves the holder untouched, so a recycled row keeps its previous contents.
      if(record != null) {
         holder.titleView.setText(this.config.getCategoryName(record.getCategory()));
         String subtitle = record.getSubtitle();
         String text = subtitle;
         // A subtitle of exactly "[img]" is swapped for the localized picture string in square
         // brackets; any other subtitle, null included, is shown as is.
         if("[img]".equals(subtitle)) {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            builder.append(holder.itemView.getContext().getString(StringResources.picture));
            builder.append("]");
            text = builder.toString();
         }

         holder.contentView.setText(text);
         // Only the date is shown, in the MEDIUM style of the locale AppInfo reports.
         holder.timeView.setText(DateFormat.getDateInstance(DateFormat.MEDIUM, AppInfo.getInstance().getLocale()).format(new Date(record.getTimestamp())));
         // The listener is read at click time, so one set after binding still receives clicks; the
         // position reported is the one captured when the row was bound.
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               if(ConversationAdapter.this.listener != null) {
                  ConversationAdapter.this.listener.onItemClick(position, 0);
               }

            }
         });
         // A hidden badge is INVISIBLE, so it still keeps its space and the row does not shift.
         if(this.unreadChecker.isUpdated(record)) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
         } else {
            holder.unreadBadge.setVisibility(View.INVISIBLE);
         }
      }

   }

   public ConversationAdapter.ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ConversationAdapter.ConversationViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutRes.layout_conversation_item, parent, false));
   }

   public int getItemCount() {
      return this.dataSource.getCount();
   }

   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((ConversationAdapter.ConversationViewHolder)holder, position);
   }

   public static class ConversationViewHolder extends RecyclerView.ViewHolder {
      public TextView contentView;
      public TextView timeView;
      public TextView titleView;
      public View unreadBadge;

      /**
       * The conversation item layout must contain these ids, including an ImageView with the icon
       * id. An icon resource of 0 leaves the layout's own icon in place.
       */
      public ConversationViewHolder(View view) {
         super(view);
         this.titleView = (TextView)view.findViewById(ViewIds.tv_title);
         this.contentView = (TextView)view.findViewById(ViewIds.tv_msg);
         this.timeView = (TextView)view.findViewById(ViewIds.tv_time);
         this.unreadBadge = view.findViewById(ViewIds.ic_unread);
         ImageView iconView = (ImageView)view.findViewById(ViewIds.icon);
         int iconResource = FileUtils.getIconResource(view.getContext());
         if(iconResource != 0) {
            iconView.setImageResource(iconResource);
         }

      }
   }
}
