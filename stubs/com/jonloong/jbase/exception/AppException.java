/*
 * Stand-in for com.jonloong.jbase.exception.AppException, an outside library class that no registry
 * serves. Written from its callers: an Exception that a request delivers to Callback.onAppException
 * when the server answers with an error instead of data.
 */
package com.jonloong.jbase.exception;

public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
