/*
 * Manages the live servers kept in a database box, rereading the whole list from the box after
 * every delete and every form result. Editing first removes the server from the box, then opens
 * the form with its fields. If the form does not return OK, the held copy is put back as a new
 * entry. That copy is also kept in the saved instance state, so a cancelled edit is still restored
 * after the activity is recreated.
 */
package com.solvavan.screenshot.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvavan.screenshot.R;
import com.solvavan.screenshot.vo.LiveServer;

import java.util.List;

import app.res.BoxStoreProvider;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.screenshot.adapter.LiveServerAdapter;
import app.ui2.BaseActivity;
import io.objectbox.Box;

/**
 * The saved live servers. Picking one returns its address and key to the live settings
 * (server_url, server_secret_code); add and edit open NewLiveServerActivity. An edited server is
 * taken out of the list while the form is open and put back if the form is cancelled.
 */
public class LiveServerManagementActivity extends BaseActivity {
    /**
     * Adding and editing use the same request code, so onActivityResult treats them alike. An add
     * leaves editing null, so cancelling it only reloads the list.
     */
    private static final int REQ_EDIT = 1;

    private Box<LiveServer> box;
    private final LiveServerAdapter adapter = new LiveServerAdapter();
    private TextView emptyView;
    /**
     * This is the server taken out of the box for editing, held until the form returns. It is null
     * when no edit is open.
     */
    private LiveServer editing;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_live_server_management;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        box = BoxStoreProvider.getStore().boxFor(LiveServer.class);
        emptyView = findViewById(R.id.live_server_empty);
        emptyView.setText(StringResources.live_server_management_empty);
        RecyclerView list = findViewById(R.id.live_server_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        adapter.setServerClickListener(this::onServerPicked);
        adapter.setEditListener(this::onServerEdit);
        adapter.setDeleteListener(server -> {
            // The server is removed by id and the whole list is reread, instead of dropping a
            // single adapter row.
            box.remove(server.id);
            loadServers();
        });
        findViewById(R.id.live_server_add).setOnClickListener(v ->
                startActivityForResult(new Intent(this, NewLiveServerActivity.class), REQ_EDIT));
        loadServers();
    }

    private void loadServers() {
        List<LiveServer> servers = box.getAll();
        adapter.setServers(servers);
        // The empty message shows only when the box holds no servers at all.
        emptyView.setVisibility(servers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void onServerPicked(LiveServer server) {
        Intent data = new Intent();
        data.putExtra("server_url", server.url);
        data.putExtra("server_secret_code", server.secretCode);
        // The activity finishes right after this, so picking a server both returns it and closes
        // the list.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (editing != null) {
            // The id is not saved; the restored copy gets a fresh one when it is put back.
            outState.putBoolean("editing", true);
            outState.putString("editing_name", editing.name);
            outState.putString("editing_url", editing.url);
            outState.putString("editing_secret_code", editing.secretCode);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The held copy is rebuilt only if an edit was open when the state was saved, so a cancel
        // after recreation still brings the server back.
        if (savedInstanceState.getBoolean("editing", false)) {
            editing = new LiveServer();
            editing.name = savedInstanceState.getString("editing_name");
            editing.url = savedInstanceState.getString("editing_url");
            editing.secretCode = savedInstanceState.getString("editing_secret_code");
        }
    }

    private void onServerEdit(LiveServer server) {
        editing = server;
        // The server leaves the box before the form opens. The copy held in editing is the only
        // thing that brings it back if the form is cancelled.
        box.remove(server.id);
        Intent intent = new Intent(this, NewLiveServerActivity.class);
        intent.putExtra("server_name", server.name);
        intent.putExtra("server_url", server.url);
        intent.putExtra("server_secret_code", server.secretCode);
        startActivityForResult(intent, REQ_EDIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_EDIT) {
            if (resultCode != RESULT_OK && editing != null) {
                // Setting the id to 0 makes put store a new entry rather than update the removed
                // one, so the server returns with a new id.
                editing.id = 0;
                box.put(editing);
            }
            // This is cleared for every result, so a later cancelled add cannot put back an old
            // edit.
            editing = null;
            loadServers();
        }
    }
}
