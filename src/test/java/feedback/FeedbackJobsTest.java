/*
 * Robolectric tests of the feedback screens against a LocalServer created for each test. They
 * cover form submission, its validation and server refusal, the history list, a conversation's
 * message exchange, the picture preview and the cache of read times. setUp points AppInfo at the
 * server's URL with app id app1 and user u1, which is why every path ends in app1 and the history
 * query carries user_id=u1. Robolectric records started activities without launching them, so each
 * screen is built from the intent the previous screen started.
 */
package feedback;

import static app.http.LocalServer.await;
import static app.http.LocalServer.part;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.solvavan.screenshot.ui.activity.HomeActivity;
import com.welnedor.feedback.activity.ConversationActivity;
import com.welnedor.feedback.activity.FeedbackActivity;
import com.welnedor.feedback.activity.MessageActivity;
import com.welnedor.feedback.activity.PreviewPictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;

import app.http.LocalServer;
import app.model.CaptureRecord;
import app.res.ViewIds;
import info.AppInfo;

@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest {
    private LocalServer server;
    /**
     * A plain activity used as the context for hand-built intents and for startPreviewList.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // The feedback server of the configuration points at the test's own server.
        AppInfo.getInstance().init(RuntimeEnvironment.getApplication(), server.url(), "app1", "u1",
                Locale.US, "test", 7, "1.7");
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops this test's server; setUp creates a new one for the next test.
        server.stop();
    }

    /** The home screen's drawer entry "feedback" opens the form. */
    private FeedbackActivity openFeedback() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        NavigationView nav = home.findViewById(ViewIds.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(ViewIds.nav_feedback));
        // The drawer click only records a started intent, so the form is built from that intent.
        Intent intent = started(home, FeedbackActivity.class);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    /** The next started activity of the given class (other screens the app opens meanwhile are skipped). */
    private static Intent started(Activity from, Class<?> cls) {
        // A one-element array, because the lambda can capture only effectively final locals but
        // must hand back the match.
        Intent[] found = new Intent[1];
        await(() -> {
            // Pops started intents one by one. Intents of other classes are consumed and dropped,
            // so later calls will not see them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void layout(RecyclerView rv) {
        // Sizes the list to 1080 by 1920 by hand so it creates and attaches rows for getChildAt to
        // read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void submitFeedbackPostsTheFormAndOpensTheConversation() {
        server.respondData("/v1.0/feedback/create_feed/app1", "{\"id\":\"f1\",\"update_time\":5}");
        FeedbackActivity activity = openFeedback();
        ((EditText) activity.findViewById(ViewIds.et_content)).setText("Recording stops after a call");
        ((EditText) activity.findViewById(ViewIds.et_contact)).setText("me@example.org");
        // Ticking the box and writing one log line lets the request be checked for has_log=1. The
        // log part must also contain that line, formatted as tag, colon and message.
        activity.attachLogCheckBox.setChecked(true);
        app.res.AppLogger.log("Recorder", "encoder stopped early");
        activity.findViewById(ViewIds.btn_submit).performClick();

        // A successful create opens MessageActivity with the returned id and the chosen category,
        // and the form finishes.
        Intent next = started(activity, MessageActivity.class);
        CaptureRecord conversation = next.getParcelableExtra("conversation");
        assertEquals("f1", conversation.getId());
        assertEquals(1, conversation.getCategory());
        assertTrue(activity.isFinishing());

        LocalServer.Req req = server.requestsTo("/v1.0/feedback/create_feed/app1").get(0);
        assertEquals("POST", req.method);
        assertEquals("Recording stops after a call", part(req.body, "content"));
        assertEquals("me@example.org", part(req.body, "contact"));
        // The first category is checked: its id (1) is sent, not 0.
        assertEquals("1", part(req.body, "category"));
        assertEquals("u1", part(req.body, "user_id"));
        // The ticked box sends the app's own log.
        assertEquals("1", part(req.body, "has_log"));
        assertTrue(part(req.body, "log").contains("Recorder: encoder stopped early"));
    }

    @Test
    public void tooShortFeedbackIsRefusedWithoutARequest() {
        FeedbackActivity activity = openFeedback();
        ((EditText) activity.findViewById(ViewIds.et_content)).setText("short");
        activity.findViewById(ViewIds.btn_submit).performClick();
        // The length rule is checked before any request, so only a toast appears and the server
        // records nothing.
        assertEquals("Please write at least 10 characters", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void refusedFeedbackShowsRetryAndStays() {
        // HTTP 200 with a body status of 3 still counts as a failure. The toast is awaited because
        // the reply arrives asynchronously, and the form stays open.
        server.respond("/v1.0/feedback/create_feed/app1", 200, "{\"status\":3,\"msg\":\"busy\"}");
        FeedbackActivity activity = openFeedback();
        ((EditText) activity.findViewById(ViewIds.et_content)).setText("Recording stops after a call");
        activity.findViewById(ViewIds.btn_submit).performClick();
        await(() -> "Failed, please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void historyListsConversationsAndOpensOne() {
        server.respondData("/v1.0/feedback/history/app1",
                "{\"list\":[{\"id\":\"a\",\"last_reply\":\"hi\",\"update_time\":5,\"category\":2}]}");
        FeedbackActivity form = openFeedback();
        Toolbar toolbar = form.findViewById(ViewIds.toolbar);
        toolbar.getMenu().performIdentifierAction(ViewIds.menu_history, 0);
        Intent open = started(form, ConversationActivity.class);
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.recyclerView);
        // Waits for the loaded list, then lays it out so row 0 exists; category 2 must show as the
        // title text.
        await(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("hi", ((TextView) row.findViewById(ViewIds.tv_msg)).getText().toString());
        assertEquals("Screenshot problem", ((TextView) row.findViewById(ViewIds.tv_title)).getText().toString());
        // The whole query of the history request is the user id.
        assertEquals("user_id=u1", server.requestsTo("/v1.0/feedback/history/app1").get(0).query);

        row.performClick();
        Intent next = started(activity, MessageActivity.class);
        assertEquals("a", ((CaptureRecord) next.getParcelableExtra("conversation")).getId());
    }

    @Test
    public void conversationShowsMessagesAndSendsText() {
        server.respondData("/v1.0/feedback/detail/app1",
                "{\"list\":[{\"content\":\"How can we help?\",\"time\":1,\"type\":2}]}");
        server.respondData("/v1.0/feedback/append_feed/app1", "{\"time\":2}");
        Intent intent = new Intent(host, MessageActivity.class)
                .putExtra("conversation", new CaptureRecord("f1", "", 0, 1));
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        FeedbackSession session = MessageActivity.getMessageModel(activity);
        // Waits until the loaded detail holds one message whose from value is 2.
        await(() -> session.getSize() == 1);
        assertEquals("How can we help?", session.getItem(0).getContent());
        assertEquals(2, session.getItem(0).getFrom());

        ((EditText) activity.findViewById(ViewIds.et_content)).setText("Thanks");
        activity.findViewById(ViewIds.btn_submit).performClick();
        // The sent text joins the session at once, before the server answers, so the size is
        // already 2.
        assertEquals(2, session.getSize());
        // The answer to this append request confirms this very message: its time becomes the
        // server's (2 s).
        await(() -> session.getItem(1).getTimestamp() == 2000L);
        LocalServer.Req req = server.requestsTo("/v1.0/feedback/append_feed/app1").get(0);
        assertEquals("Thanks", part(req.body, "content"));
        assertEquals("f1", part(req.body, "feed_id"));
    }

    @Test
    public void conversationWithoutExtraCloses() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class,
                new Intent(host, MessageActivity.class)).setup().get();
        // With no conversation extra, the screen finishes during setup.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturePreviewPagesThroughPicturesAndClosesOnTap() throws Exception {
        // Two 10 by 20 PNG files in the cache folder serve as the pictures. The preview starts at
        // index 1, yet the adapter must list both.
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(f.getAbsolutePath());
        }
        PreviewPictureActivity.startPreviewList(host, paths, 1);
        Intent intent = started(host, PreviewPictureActivity.class);
        PreviewPictureActivity activity = Robolectric.buildActivity(PreviewPictureActivity.class, intent).setup().get();
        RecyclerView pager = activity.findViewById(ViewIds.recyclerView);
        assertEquals(2, pager.getAdapter().getItemCount());
        layout(pager);
        // Tapping the first laid-out page closes the preview.
        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readTimesMarkConversationsReadAndAreSaved() {
        FeedbackTimeCache cache = FeedbackTimeCache.getInstance();
        await(() -> cache.loaded.get());
        CaptureRecord record = new CaptureRecord("c9", "", 5000L, 1);
        // The record's time is 5000. A stored read time of 4000 is older, so the record counts as
        // updated; storing 5000 makes the times equal, and it no longer does. The timeMap file is
        // then awaited until it holds c9:5000.
        cache.recordTime("c9", 4000L);
        assertTrue(cache.isUpdated(record));
        cache.recordTime("c9", 5000L);
        assertFalse(cache.isUpdated(record));
        File file = new File(AppInfo.getInstance().getStorageDir(), "timeMap");
        await(() -> read(file).contains("c9:5000"));
    }

    private static String read(File file) {
        // A missing or unreadable file gives an empty string, so the awaited condition is simply
        // false instead of throwing.
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
