/*
 * Feeds a RecyclerView with file and folder rows. setFiles copies the given list into the
 * adapter's own list and redraws every row. onCreateViewHolder inflates one row layout and keeps
 * its three views in a Holder. onBindViewHolder fills those views from the FileItem at that
 * position and hooks up the tap.
 */
package adapter;

import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.files.FileItem;
import app.res.LayoutRes;
import app.res.ViewIds;

/** The rows of the file picker: one per file or folder, with its icon, name and size. */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.Holder> {
    /**
     * The adapter's own copy, so later changes to the caller's list reach the rows only through
     * another setFiles call.
     */
    private final List<FileItem> files = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(FileItem item);
    }

    public void setFiles(List<FileItem> list) {
        files.clear();
        // A null list just leaves the rows empty.
        if (list != null) {
            files.addAll(list);
        }
        // No finer change is reported, so every visible row is bound again.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.manager_file_main_content_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileItem item = files.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getName());
        // Folders show their number of children; files show their size in bytes as formatted by
        // Formatter.formatFileSize for the row's context.
        holder.description.setText(item.isDirectory()
                ? String.valueOf(item.countChildren())
                : Formatter.formatFileSize(holder.itemView.getContext(), item.getSize()));
        // The listener field is read at tap time, not bind time, so a listener set after binding
        // still gets the tap; with none set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;

        Holder(View view) {
            super(view);
            icon = view.findViewById(ViewIds.icon);
            title = view.findViewById(ViewIds.title);
            description = view.findViewById(ViewIds.description);
        }
    }
}
