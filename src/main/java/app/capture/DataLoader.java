/*
 * Asks ApiUrls.requestInit for remote configuration, passing the privacy flag through, and
 * forwards a successful response to the caller's ResultListener as a RemoteConfig; the failure
 * overrides only defer to DefaultResponseListener and never reach the caller's listener.
 */
package app.capture;

import app.remote.RemoteConfig;

import com.jonloong.jbase.exception.AppException;

import net.rentarex.DefaultResponseListener;

public class DataLoader {

    public interface ResultListener {
        void onResult(RemoteConfig rc);
    }

    public void load(boolean withPrivacy, ResultListener listener) {
        ApiUrls.requestInit(withPrivacy, new DefaultResponseListener() {
            public void deliver(RemoteConfig response) {
                if (listener != null) {
                    listener.onResult(response);
                }
            }

            @Override
            public void onSuccess(Object response) {
                // The cast throws ClassCastException if a success payload is not a RemoteConfig.
                deliver((RemoteConfig) response);
            }

            @Override
            public void onAppException(AppException ae) {
                super.onAppException(ae);
            }

            @Override
            public void onFailure(Throwable t) {
                super.onFailure(t);
            }
        });
    }
}
