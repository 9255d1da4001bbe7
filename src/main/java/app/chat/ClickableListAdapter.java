/*
 * Base RecyclerView adapter holding one nullable click listener, which subclasses check before
 * calling on item clicks.
 */
package app.chat;

import listener.OnItemClickListener;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ClickableListAdapter extends RecyclerView.Adapter {
   public OnItemClickListener listener;

   public void setListener(OnItemClickListener value) {
      this.listener = value;
   }
}
