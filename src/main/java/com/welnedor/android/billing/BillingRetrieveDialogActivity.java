/*
 * Shows a small dialog-styled screen with a contact button and a close button. Contact tries to
 * open an email composer for the app's support address. If no app can take it, or starting it
 * throws, it copies the address and shows a toast. Either button then closes the screen.
 */
package com.welnedor.android.billing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.rom.RomBase;
import app.storage.ScreenUtils;
import app.support.ToastUtils;
import app.ui2.BaseActivity;
import util.AppUtils;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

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
        // Lets a tap outside the dialog close it, as the close button does.
        setFinishOnTouchOutside(true);

        findViewById(R.id.contact_us).setOnClickListener(this);
        findViewById(R.id.close)      .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both handled buttons fall through to finish() below; any other view id returns early and
        // leaves the screen open.
        switch (v.getId()) {
            case R.id.contact_us: {
                Uri uri = Uri.parse("mailto: " + AppUtils.getString(R.string.email));
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                if (RomBase.getInstance().canHandleIntent(AppUtils.getAppContext(), intent)) {//contains an activity for email composing
                    try {
                        startActivity(intent);
                        // Leaving the switch here skips the clipboard fallback; an exception from
                        // startActivity instead drops through to it.
                        break;
                    } catch (Exception e) {
                    }
                }

                // no mail app available: copy the address instead
                ScreenUtils.copyToClipboard("email", AppUtils.getString(R.string.email));
                ToastUtils.showToast(AppUtils.getAppContext(), R.string.copy_email_success);
            }
            break;

            case R.id.close: {
            }
            break;

            default:
                return;
        }

        finish();
    }

}
