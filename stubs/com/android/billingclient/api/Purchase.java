// Stand-in for Google Play Billing (com.android.billingclient.api.Purchase): not the real library. A plain holder: the stand-in client never returns one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final List<String> skus;
    private final long purchaseTime;
    private final String purchaseToken;
    private final boolean autoRenewing;
    private final boolean acknowledged;
    private final int purchaseState;
    private final String originalJson;
    private final String signature;

    /**
     * Each field is passed in on its own, so getOriginalJson and getSignature need not agree with
     * the other getters, unlike the library's Purchase, which reads every field from the JSON it
     * is given.
     */
    public Purchase(List<String> skus, long purchaseTime, String purchaseToken, boolean autoRenewing,
                    boolean acknowledged, int purchaseState, String originalJson, String signature) {
        this.skus = skus;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.autoRenewing = autoRenewing;
        this.acknowledged = acknowledged;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public List<String> getSkus() {
        return skus;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
