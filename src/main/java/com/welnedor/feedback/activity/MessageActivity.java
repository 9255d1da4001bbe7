/*
 * Shows one feedback conversation's messages and lets the user send text or pictures into it. The
 * conversation arrives as a parcelable extra through openConversation, and the screen closes
 * without it. A FeedbackSession for the conversation's id backs the MessageAdapter, reports
 * changes through onResult and is closed on destroy. Tapping a message opens its content in
 * PreviewPictureActivity. The list jumps to the end on the first refresh and scrolls there on
 * later refreshes that report a position.
 */
package com.welnedor.feedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageAdapter;
import app.model.CaptureRecord;
import app.model.Session;
import base.activity.LocaleActivity;
import feedback.FeedbackListener;
import feedback.FeedbackSession;
import feedback.FeedbackConfig;
import listener.OnItemClickListener;
import app.res.LayoutRes;
import app.res.ViewIds;
import util.AppUtils;
import util.ImagePicker;

import java.io.File;

public class MessageActivity extends LocaleActivity implements FeedbackListener, View.OnClickListener {
    public FeedbackSession messageModel;
    public MessageAdapter messageAdapter;
    public ImagePicker imagePicker;
    public RecyclerView recyclerView;
    public EditText inputEdit;
    /**
     * True only until the first refresh, which jumps straight to the last message.
     */
    public boolean autoScroll = true;

    private void initToolbar() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The record goes in under "conversation", which initViews reads back with getParcelableExtra.
     */
    public static void openConversation(Activity from, CaptureRecord conversation) {
        Intent intent = new Intent(from, MessageActivity.class);
        intent.putExtra("conversation", conversation);
        from.startActivity(intent);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        CaptureRecord conversation = intent.getParcelableExtra("conversation");
        // Closing here leaves messageModel null and attaches no button listeners; onDestroy checks
        // for the null.
        if (conversation == null) {
            finish();
            return;
        }
        FeedbackConfig cache = new FeedbackConfig(this);
        // The title is the category name looked up by the conversation's count, shown in the
        // layout's own toolbar.
        ((Toolbar) findViewById(ViewIds.toolbar)).setTitle(cache.getCategoryName(conversation.getCategory()));
        messageModel = new FeedbackSession(conversation.getId());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        messageAdapter = new MessageAdapter(this, messageModel);
        recyclerView.setAdapter(messageAdapter);
        // The listener is set before refresh, so the first load reaches onResult.
        messageModel.setListener(this);
        messageModel.refresh();

        inputEdit = findViewById(ViewIds.et_content);
        findViewById(ViewIds.ic_add).setOnClickListener(this);
        findViewById(ViewIds.btn_submit).setOnClickListener(this);

        messageAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, int type) {
                Session session = getMessageModel(MessageActivity.this).getItem(position);
                if (session != null) {
                    // The type argument is ignored, and any non-null message has its content
                    // passed to the preview as the picture path.
                    PreviewPictureActivity.startPreview(MessageActivity.this, session.getContent());
                }
            }
        });
    }

    @Override
    public void onResult(Object object) {
        // The value must be an Integer; null or -1 means no position was reported.
        Integer position = (Integer) object;
        refreshList(position);
    }

    public final void pickPicture() {
        if (imagePicker == null) {
            imagePicker = new ImagePicker(this);
            imagePicker.setListener(new ImagePicker.OnPickListener() {
                @Override
                public void onPick(String path) {
                    // The picked file goes to the session, which reports back through onResult to
                    // redraw the list.
                    getMessageModel(MessageActivity.this).addImage(new File(path));
                }
            });
        }
        imagePicker.open();
    }

    public void refreshList(Integer position) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
            // Jump to the end on the first refresh, then smooth-scroll when a position is reported
            if (autoScroll) {
                autoScroll = false;
                // Example: with 12 items, the list jumps to position 11.
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            } else if (position != null && position != -1) {
                autoScroll = false;
                recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_message);
        initToolbar();
        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ViewIds.ic_add == id) {
            pickPicture();
        } else if (ViewIds.btn_submit == id) {
            String content = inputEdit.getText().toString();
            // An empty input is ignored; whitespace-only text passes, because isEmpty checks only
            // the length.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            messageModel.addText(content);
            // The box is cleared only after the text is handed to the session.
            inputEdit.setText("");
            AppUtils.hideKeyboard(inputEdit);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // messageModel is null when initViews closed the screen for a missing conversation.
        if (messageModel != null) {
            messageModel.close();
        }
    }

    public static FeedbackSession getMessageModel(MessageActivity activity) {
        return activity.messageModel;
    }
}
