package com.welnedor.android.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import lib.common.android.util.IntentUtil;
import lib.common.android.util.ToastUtil;
import lib.app.core.ui.base.BaseActivity;
import lib.app.core.util.Logger;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

/**
 * Dialog-style screen for reaching support by email. It finishes itself after either button is
 * handled.
 */
public class BillingRetrieveDialogActivity extends BaseActivity
    implements View.OnClickListener {

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_billing_retrieve;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void initViews() {
        setFinishOnTouchOutside(true);

        findViewById(R.id.contact_us).setOnClickListener(this);
        findViewById(R.id.close)      .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_us: {
                Uri uri = Uri.parse("mailto: " + ToastUtil.getString(R.string.email));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                if (IntentUtil.canHandle(ToastUtil.getContext(), intent)) {//contains an activity for email composing
                    try {
                        startActivity(intent);
                        // Break skips the clipboard fallback. If startActivity throws, control
                        // falls through to copying the address instead.
                        break;
                    } catch (Exception e) {
                    }
                }

                // no mail app available: copy the address instead
                Logger.copyToClipboard("email", ToastUtil.getString(R.string.email));
                ToastUtil.showToast(R.string.copy_email_success);
            }
            break;

            case R.id.close: {
            }
            break;

            // Clicks from any other view return without finishing, so the dialog stays open.
            default:
                return;
        }

        // Reached only after contact_us or close, and both dismiss the dialog.
        finish();
    }

}
