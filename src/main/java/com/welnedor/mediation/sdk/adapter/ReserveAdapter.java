/*
 * Base for adapters that load ads through the AdLoader2 singleton; initialization answers at once,
 * and the unit id and version are fixed strings.
 */
package com.welnedor.mediation.sdk.adapter;

import app.seltarix.AdLoader2;
import app.seltarix.AdRequest2;

import android.content.Context;

import com.welnedor.mediation.sdk.distribution.AdAdapter;
import com.welnedor.mediation.sdk.distribution.AdapterLifecycleListener;

abstract class ReserveAdapter extends AdAdapter {

    public ReserveAdapter(int id, String name, String pid, String type) {
        super(id, name, pid, type);
    }

    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public void initialize(Context context, AdapterLifecycleListener callback) {
        // No setup is done. A non-null callback is answered at once through onInitSuccess.
        if (callback != null) {
            callback.onInitSuccess(this);
        }
    }

    @Override
    public String getUnitId() {
        // The same unit id is returned whatever pid was given.
        return "reserve001";
    }

    public AdLoader2 getAdLoader() {
        return AdLoader2.getInstance();
    }

    /**
     * Each call builds a new request whose placement is the given unit id.
     */
    public AdRequest2 getAdRequest(Context context, String unitId) {
        return new AdRequest2.Builder(context).setPlacement(unitId).build();
    }

}
