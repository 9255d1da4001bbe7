/*
 * Receives the result of initialization requested through MediationLog.initSdk.
 */
package com.welnedor.mediation.sdk.distribution;

public interface InitCallback {
    /**
     * 初始化成功后通知
     */
    void onSuccess();

    /**
     * 初始化失败后通知
     */
    void onFailure(String error);
}
