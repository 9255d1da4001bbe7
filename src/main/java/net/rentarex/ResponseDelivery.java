package net.rentarex;

/**
 * Hands a finished request's result or error back toward its callback.
 */
public interface ResponseDelivery {

    /**
     * Delivers a response or error for the request.
     */
    void postResponse(Request2 request,Object data,Throwable throwable);
}
