package net.core;

import com.jonloong.jbase.exception.AppException;

/**
 * Receives the outcome of a Request2: the parsed result, an application error, or any other
 * failure. Request2.notifyListener picks exactly one of them.
 */
public interface Callback {

    void onSuccess(Object result);

    void onAppException(AppException e);

    void onFailure(Throwable e);
}
