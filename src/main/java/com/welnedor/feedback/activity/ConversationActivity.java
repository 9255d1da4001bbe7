/*
 * Lists past feedback conversations from a FeedbackHistoryPoller and opens the tapped one in
 * MessageActivity. The activity registers as the poller's listener, and each onResult redraws the
 * whole adapter. The poller is started in initList and again in every onStart. On destroy, the
 * listener is removed before clearAndStop.
 */
package com.welnedor.feedback.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ConversationAdapter;
import app.model.CaptureRecord;
import base.activity.LocaleActivity;
import feedback.FeedbackHistoryPoller;
import feedback.FeedbackListener;
import listener.OnItemClickListener;
import app.res.LayoutRes;
import app.res.ViewIds;

public class ConversationActivity extends LocaleActivity implements FeedbackListener {
    public FeedbackHistoryPoller conversationModel;
    public ConversationAdapter conversationAdapter;
    public RecyclerView recyclerView;

    @Override
    public void initViews() {
        recyclerView = findViewById(ViewIds.recyclerView);
    }

    @Override
    public void onResult(Object object) {
        // The result must be an Integer, or the cast throws ClassCastException. refreshList
        // ignores the value and redraws every row.
        Integer position = (Integer) object;
        refreshList(position);
    }

    public final void initList() {
        conversationModel = new FeedbackHistoryPoller();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        conversationAdapter = new ConversationAdapter(this, conversationModel);
        recyclerView.setAdapter(conversationAdapter);
        // The listener is registered before start, so the first results from the poller reach this
        // activity.
        conversationModel.addListener(this);
        conversationModel.start();

        conversationAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                // The record is read from the model at the tapped position and passed to
                // MessageActivity as a parcelable extra.
                CaptureRecord conversation = getConversationModel(ConversationActivity.this).getItem(position);
                MessageActivity.openConversation(ConversationActivity.this, conversation);
            }
        });
    }

    public final void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void refreshList(Integer position) {
        // Skips the redraw if a result arrives before initList has assigned the adapter.
        if (conversationAdapter != null) {
            conversationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_conversation_list);
        initToolbar();
        initViews();
        initList();
    }

    @Override
    public void onDestroy() {
        // The listener is removed first, so nothing the poller reports while stopping reaches this
        // activity.
        conversationModel.removeListener(this);
        conversationModel.clearAndStop();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart also follows onCreate, so on first launch start runs right after initList has
        // already called it.
        conversationModel.start();
    }

    public static FeedbackHistoryPoller getConversationModel(ConversationActivity activity) {
        return activity.conversationModel;
    }

}
