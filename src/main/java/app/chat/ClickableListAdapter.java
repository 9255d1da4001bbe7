package app.chat;

import listener.ItemClickListener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter holding one click listener; a null listener means clicks are ignored.
 */
public abstract class ClickableListAdapter extends RecyclerView.Adapter {
   public ItemClickListener listener;

   public void setListener(ItemClickListener value) {
      this.listener = value;
   }
}
