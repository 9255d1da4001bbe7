/*
 * Declares seven void operations, each taking a Context or an Activity. Three take an H4.b_2. d
 * takes an Activity plus game and placement ids. Three take a G4.c_2 with a listener, and one of
 * those also takes a RelativeLayout, a width and an aspect ratio.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import java.util.List;

public interface e_2 {

    void a(Context context, String adUnitId, UnityAdFormat unityAdFormat, H4.b_2 adapterCallback);

    void b(Context context, List list, H4.b_2 adLoadCallback);

    void c(Context context, boolean gdprConsent, H4.b_2 adLoadCallback);

    /**
     * Called when an ad should be shown to the user.
     *
     * @param placementId The Placement identification String.
     */
    void d(Activity activity, String gameId, String placementId);

    void e(Context context, final RelativeLayout container,
           G4.c_2 adInfo, int screenWidth, int aspectRatio, f_2 listener);

    void f(Context context, G4.c_2 adInfo, h_2 listener);

    void g(Context context, G4.c_2 adInfo, g_2 listener);
}
