// Stand-in for Google Play services (com.google.android.gms.common.GooglePlayServicesNotAvailableException):
// not the real library.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available");
        this.errorCode = errorCode;
    }
}
