package network;

import android.os.Handler;
import android.os.Looper;

import com.jonloong.jbase.exception.AppException;

import net.rentarex.ExecutorDelivery;
import net.rentarex.Request2;
import net.rentarex.ResponseDelivery;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Queue of Request2 requests: each runs on a background thread (a POST of the request's body when
 * it has post parameters, a GET otherwise), its parser turns the response text into the result,
 * and the result or the error is delivered to the request's callback on the main thread.
 */
public class ActivityTracker {
    private static volatile ActivityTracker instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public void addRequest(final Request2 request) {
        request.addMarker("add-to-queue");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    void perform(Request2 request) {
        if (request.isCanceled()) {
            request.finish("network-discard-cancelled");
            return;
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
        Map postParams = request.getPostParams();
        if (postParams != null && !postParams.isEmpty()) {
            byte[] body = request.getBody();
            builder.post(RequestBody.create(body == null ? new byte[0] : body, MediaType.get(request.getBodyContentType())));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            request.addMarker("network-http-complete");
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                delivery.postResponse(request, null, new AppException("HTTP " + response.code() + ": " + text));
                return;
            }
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            Object result = request.getParser() == null ? text : request.getParser().parse(text, headers);
            request.addMarker("network-parse-complete");
            delivery.postResponse(request, result, null);
        } catch (Exception e) {
            delivery.postResponse(request, null, e);
        }
    }
}
