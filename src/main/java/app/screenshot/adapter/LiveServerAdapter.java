/*
 * Shows LiveServer entries, each row with a name and a URL, and passes row, edit and delete taps
 * to three optional listeners along with that row's LiveServer. setServers fills the list and
 * triggers a full rebind. onBindViewHolder hands servers.get(position) to the holder, which keeps
 * it for its click handlers.
 */
package app.screenshot.adapter;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvavan.screenshot.vo.LiveServer;

import java.util.List;

public class LiveServerAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first setServers. After that, the adapter keeps the first non-null list
     * object passed in and refills it in place.
     */
    public List servers;
    public OnServerClickListener serverClickListener;
    public OnServerEditListener editListener;
    public OnServerDeleteListener deleteListener;

    @Override
    public int getItemCount() {
        return servers != null ? servers.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindServer((LiveServerViewHolder) holder, position);
    }

    @Override
    public LiveServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(LayoutRes.live_server_management_item, parent, false);
        return new LiveServerViewHolder(itemView);
    }

    /**
     * Later calls copy into the held list, so the caller's first list changes too. Passing null
     * once a list is held throws NullPointerException from addAll. Passing the held list itself
     * empties it, since it is cleared before addAll reads it. A null first call leaves servers
     * null and skips the notify.
     */
    public void setServers(List servers) {
        if (this.servers != null) {
            this.servers.clear();
            this.servers.addAll(servers);
        } else {
            this.servers = servers;
        }
        if (servers != null) {
            this.notifyDataSetChanged();
        }
    }

    public void setServerClickListener(OnServerClickListener serverClickListener) {
        this.serverClickListener = serverClickListener;
    }

    public void setDeleteListener(OnServerDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setEditListener(OnServerEditListener editListener) {
        this.editListener = editListener;
    }

    public void bindServer(LiveServerViewHolder holder, int position) {
        // servers is non-null here, because getItemCount returns 0 while it is null.
        holder.bind((LiveServer) servers.get(position));
    }

    /**
     * The three click handlers are attached once in the constructor. Each bind updates server, so
     * a tap reports the row's current entry.
     */
    public class LiveServerViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView urlView;
        public LiveServer server;

        public LiveServerViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.item_name);
            urlView = itemView.findViewById(ViewIds.item_server_url);
            itemView.findViewById(ViewIds.item_edit).setOnClickListener(this::onEditClick);
            itemView.findViewById(ViewIds.item_delete).setOnClickListener(this::onDeleteClick);
            itemView.setOnClickListener(this::onItemClick);
        }

        public void bind(LiveServer server) {
            this.server = server;
            nameView.setText(server.name);
            urlView.setText(server.url);
        }

        public final void onEditClick(View v) {
            if (editListener != null) {
                editListener.onServerEdit(server);
            }
        }

        public final void onDeleteClick(View v) {
            if (deleteListener != null) {
                deleteListener.onServerDelete(server);
            }
        }

        public final void onItemClick(View v) {
            if (serverClickListener != null) {
                serverClickListener.onServerClick(server);
            }
        }
    }

    public interface OnServerEditListener {
        void onServerEdit(LiveServer server);
    }

    public interface OnServerDeleteListener {
        void onServerDelete(LiveServer server);
    }

    public interface OnServerClickListener {
        void onServerClick(LiveServer server);
    }
}
