// Stand-in for the User Messaging Platform SDK (com.google.android.ump.ConsentForm): not the real SDK.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
