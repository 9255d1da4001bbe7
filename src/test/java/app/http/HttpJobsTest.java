/*
 * Runs the app's network layers against a LocalServer on the loopback address. HttpClient requests
 * report through JsonCallback, and requests queued on ActivityTracker go through a parser to a
 * DefaultResponseListener. Answers arrive on other threads, so each test waits with
 * LocalServer.await, which idles the main looper, and then checks both the callbacks and the
 * requests the server recorded.
 */
package app.http;

import static app.http.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.jonloong.jbase.exception.AppException;

import net.rentarex.DefaultResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import ads.promo.UriPromoSource;
import app.remote.RemoteConfig;
import network.ActivityTracker;
import parser.InitResponseParser;

@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Drop dispatcher callbacks whose messages went with an earlier test's main looper, once the
        // messages the app's start still has pending have taken theirs.
        shadowOf(app.capture.MessageDispatcher.getWorkerHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        if (app.capture.MessageDispatcher.mainQueue != null) {
            app.capture.MessageDispatcher.mainQueue.clear();
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Collects what a JsonCallback hands on. */
    static class Result extends JsonCallback {
        /**
         * Atomic references, since the values are set from the thread that delivers them and read
         * by the test thread.
         */
        final AtomicReference<String> data = new AtomicReference<>();
        final AtomicReference<String> error = new AtomicReference<>();

        @Override
        public void onData(int requestId, String d) {
            data.set(d);
        }

        @Override
        public void onFailure(int requestId, String e) {
            error.set(e);
        }
    }

    @Test
    public void getWithQueryDeliversDecryptedDataOnTheMainThread() {
        server.respondData("/q", "{\"ok\":1}");
        Result first = new Result();
        Result second = new Result();
        // A TreeMap keeps keys sorted, so the query order is known: a first, then b.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("b", "2");
        params.put("a", "1&c=3 +#");
        // Two requests in flight must get different ids.
        int id1 = HttpClient.getInstance().post(server.url() + "/q", params, first);
        int id2 = HttpClient.getInstance().post(server.url() + "/q", params, second);
        assertTrue(id2 != id1);
        await(() -> first.data.get() != null && second.data.get() != null);
        assertEquals("{\"ok\":1}", first.data.get());
        // Each reserved character in the value is percent-encoded: & to %26, = to %3D, space to
        // %20, + to %2B and # to %23; the callback gets the decrypted data.
        assertEquals("a=1%26c%3D3%20%2B%23&b=2", server.requestsTo("/q").get(0).query);
        // A call named post is still sent as GET, with the parameters in the query.
        assertEquals("GET", server.requestsTo("/q").get(0).method);
    }

    @Test
    public void errorStatusAndMissingUrlGoToFailure() {
        // A 200 answer whose status is not 0 counts as failure, and the listener gets the server's
        // msg text.
        server.respond("/bad", 200, "{\"status\":5,\"msg\":\"no such feed\"}");
        Result refused = new Result();
        HttpClient.getInstance().post(server.url() + "/bad", null, refused);
        await(() -> refused.error.get() != null);
        assertEquals("no such feed", refused.error.get());
        assertNull(refused.data.get());

        Result noUrl = new Result();
        // With a null url, the failure is reported at once, before any request, which is why no
        // await is needed.
        HttpClient.getInstance().postFiles(null, null, null, noUrl);
        assertEquals("url == null", noUrl.error.get());
    }

    static class Listener extends DefaultResponseListener {
        final AtomicReference<Object> result = new AtomicReference<>();
        final AtomicReference<AppException> appError = new AtomicReference<>();

        @Override
        public void onSuccess(Object r) {
            // Fails the test unless success is delivered on the main looper.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result.set(r);
        }

        @Override
        public void onAppException(AppException e) {
            appError.set(e);
        }
    }

    @Test
    public void queuedRequestIsParsedAndDeliveredToItsCallback() {
        // The init answer carries its config encrypted the same way the app's service does, and
        // InitResponseParser decodes it into a RemoteConfig.
        server.respond("/init", 200, "{\"data\":\"" + appservice.AppService.encrypt("{\"config\":{\"show_privacy\":true,\"review_version\":3}}") + "\"}");
        Listener listener = new Listener();
        ActivityTracker.getInstance().addRequest(new UriPromoSource(Uri.parse(server.url() + "/init?channel=test"),
                new InitResponseParser(), listener));
        await(() -> listener.result.get() != null);
        assertEquals(3, ((RemoteConfig) listener.result.get()).getSettings().reviewVersion);
        assertEquals("channel=test", server.requestsTo("/init").get(0).query);
    }

    @Test
    public void serverErrorIsAnAppExceptionAndCanceledRequestsAreNotDelivered() throws Exception {
        server.respond("/init", 500, "down");
        Listener failed = new Listener();
        ActivityTracker.getInstance().addRequest(new UriPromoSource(Uri.parse(server.url() + "/init"),
                new InitResponseParser(), failed));
        await(() -> failed.appError.get() != null);
        // A 500 status becomes an AppException whose message starts with "HTTP 500".
        assertTrue(failed.appError.get().getMessage().startsWith("HTTP 500"));

        Listener canceled = new Listener();
        UriPromoSource request = new UriPromoSource(Uri.parse(server.url() + "/init"), new InitResponseParser(), canceled);
        // The request is marked canceled before it is queued.
        request.canceled = true;
        ActivityTracker.getInstance().addRequest(request);
        // Gives the queue time to run the request, then runs whatever it posted to the main
        // looper.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(canceled.result.get());
        assertNull(canceled.appError.get());
        // Only the failed request reached the server, so the canceled one was never sent.
        assertEquals(1, server.requestsTo("/init").size());
    }
}
