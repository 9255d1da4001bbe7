// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxError): not the real SDK.
package com.applovin.mediation;

public class MaxError {
    /** The code MAX gives a request that found no ad. */
    public static final int NO_FILL = 204;

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getAdLoadFailureInfo() {
        return "";
    }

    static MaxError noFill() {
        return new MaxError(NO_FILL, "No Fill");
    }
}
