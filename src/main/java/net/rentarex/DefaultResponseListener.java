/*
 * Gives no-op onAppException and onFailure, so subclasses implement only the other Callback
 * methods, such as onSuccess.
 */
package net.rentarex;

import com.jonloong.jbase.exception.AppException;

import net.core.Callback;

public abstract class DefaultResponseListener implements Callback {

    @Override
    public void onAppException(AppException e) {
        //empty implmentation
    }

    @Override
    public void onFailure(Throwable e) {
        //empty implmentation
    }
}
