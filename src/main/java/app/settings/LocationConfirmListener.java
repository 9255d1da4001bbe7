/*
 * Runs when the storage-location warning dialog is confirmed: it passes the chosen index, and the
 * row, key and values held by the outer SettingsOptionListener, to SettingsFragment.applyLocation.
 * Cancelling stores nothing.
 */
package app.settings;

import app.dialog.DialogCallback;

public class LocationConfirmListener implements DialogCallback {

    public final SettingsOptionListener outer;
    public final Integer index;

    public LocationConfirmListener(SettingsOptionListener outer, Integer index) {
        this.outer = outer;
        this.index = index;
    }

    @Override
    public void onConfirm(Object result) {
        onLocationConfirmed((Void) result);
    }

    @Override
    public void onCancel() {
    }

    public void onLocationConfirmed(Void unused) {
        outer.fragment.applyLocation(index, outer.view, outer.prefKey, outer.options);
    }
}
