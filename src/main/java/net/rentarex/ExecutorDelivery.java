package net.rentarex;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs every delivery on the given Handler's thread, in the order the deliveries were posted.
 */
public class ExecutorDelivery implements ResponseDelivery {
    /**
     * Used for posting responses.
     */
    public final Executor executor;

    public int sequence = 0;

    /**
     * Creates a new response delivery interface.
     *
     * @param handler {@link Handler} to post responses on
     */
    public ExecutorDelivery(final Handler handler) {
        // Make an Executor that just wraps the handler.
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void postResponse(Request2 request, Object data, Throwable throwable) {
        this.post(request, data, throwable, null);
    }

    public void post(Request2 request, Object data, Throwable throwable, Runnable runnable) {
        // These two steps run on the calling thread before the runnable is queued. The cancel
        // check comes later, on the handler's thread.
        request.markDelivered();
        request.addMarker("post-response");
        executor.execute(new ResponseDeliveryRunnable(request, data, throwable, runnable));
    }

    /**
     * A Runnable used for delivering responses to a listener.
     */
    public class ResponseDeliveryRunnable implements Runnable {
        public final Request2 request;
        public final Object response;
        public final Throwable error;
        public final Runnable successRunnable;

        /**
         * Creates a new delivery runnable
         *
         * @param request       The request to dispatch
         * @param response      response from the request
         * @param error         error from the request (if any)
         * @param successRunnable optional runnable to run after delivery
         */
        public ResponseDeliveryRunnable(Request2 request, Object response, Throwable error,
                                        Runnable successRunnable) {
            this.request = request;
            this.response = response;
            this.error = error;
            this.successRunnable = successRunnable;
        }

        @Override
        public void run() {
            // If this request has canceled, finish it and don't deliver.
            if (this.request.isCanceled()) {
                this.request.finish("canceled-at-delivery");
                return;
            }

            // Deliver the response or error
            try {
                this.request.notifyListener(response, error);
            } finally {
                this.request.finish("done");
            }

            // If we have been provided a post-delivery runnable, run it.
            if (this.successRunnable != null) {
                this.successRunnable.run();
            }
        }
    }
}
