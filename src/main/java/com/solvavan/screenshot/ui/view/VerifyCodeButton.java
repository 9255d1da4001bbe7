/*
 * Shows a per-second countdown as "Ns" text driven by handler messages, then re-enables itself and
 * shows the fetch-again string.
 */
package com.solvavan.screenshot.ui.view;

import app.res.StringResources;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/**
 * 验证码获取重发按钮
 */

public class VerifyCodeButton extends androidx.appcompat.widget.AppCompatTextView {
    public boolean counting;

    /**
     * Message 1 shows arg1 seconds and resends itself one second later with arg1 minus one. Once
     * the value would drop below zero, it sends message 2, which enables the view, clears counting
     * and shows the fetch-again text. For example, arg1 2 shows 2s, 1s and 0s, then message 2
     * follows.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int time = msg.arg1;
                    setText(time + "s");
                    if (--time >= 0) {
                        Message message = obtainMessage();
                        message.arg1 = time;
                        message.what = msg.what;
                        sendMessageDelayed(message, 1000);
                    } else {
                        sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    setEnabled(true);
                    counting = false;
                    setText(StringResources.fetch_again);
                    break;
            }

        }
    };

    public VerifyCodeButton(Context context) {
        super(context);
    }

    public VerifyCodeButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
