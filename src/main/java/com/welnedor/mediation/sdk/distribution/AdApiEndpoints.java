/*
 * Holds the ad configuration URL, built once from ConfigLoader.baseUrl.
 */
package com.welnedor.mediation.sdk.distribution;

public interface AdApiEndpoints {
    String adUrl = ConfigLoader.baseUrl + "/v1.0/ad/";
}
