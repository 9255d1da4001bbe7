/*
 * Partly implements e_2. a, b and c forward unchanged to the H4.c_2 in field a, which must be
 * assigned before they are called. d looks up the ad for a placement id in the concurrent map b,
 * so it finds only ads put there under that key. A missing ad goes to the c_2 handler as a
 * NO_AD_ERROR. A found ad is recorded in field c and shown from a Runnable passed to k_2.a.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import com.unity3d.scar.adapter.common.scarads.UnityAdFormat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class j_2 implements e_2 {

    public Map b = new ConcurrentHashMap<>();

    public H4.c_2 a;
    public G4.a_2 c;
    public c_2 d;

    public j_2(c_2 errorHandler) {
        this.d = errorHandler;
    }

    @Override
    public void a(Context context, String adUnitId, UnityAdFormat unityAdFormat, H4.b_2 adapterCallback) {
        a.a(context,adUnitId,unityAdFormat,adapterCallback);
    }

    @Override
    public void b(Context context, List list, H4.b_2 adLoadCallback) {
        a.b(context,list,adLoadCallback);
    }

    @Override
    public void c(Context context, boolean gdprConsent, H4.b_2 adLoadCallback) {
        a.c(context,gdprConsent,adLoadCallback);
    }

    @Override
    public void d(final Activity activity, final String gameId, final String placementId) {
        final G4.a_2 ad = (G4.a_2) b.get(placementId);
        if (ad == null) {
            // The placement and game ids become the error's arguments, followed by the message.
            d.handleError(b_2.f(placementId,gameId,"Could not find ad for placement '" + placementId + "'."));
            return;
        } else {
            // Field c keeps the last ad passed to d. The Runnable shows its own ad, so a later
            // call to d does not change which ad it shows.
            c = ad;
        }

        k_2.a(new Runnable() {
            @Override
            public void run() {
                ad.a(activity);
            }
        });
    }
}
