/*
 * Exercises the saved live server screen against a real box from the shared store. Each test first
 * resets the box to a single known server, launches the management activity and lays out its list
 * so row 0 exists, then clicks buttons inside that row. One test checks that delete removes the
 * server from storage and from the adapter; the other checks that an edit followed by a cancelled
 * form restores the server even when the activity was recreated in between.
 */
package app.screenshot.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.res.BoxStoreProvider;
import app.res.ViewIds;
import com.solvavan.screenshot.R;
import com.solvavan.screenshot.ui.activity.LiveServerManagementActivity;
import com.solvavan.screenshot.vo.LiveServer;
import io.objectbox.Box;

/** The saved live servers list: rows show each server, and the delete button removes one. */
@RunWith(RobolectricTestRunner.class)
public class LiveServerAdapterTest {

    /** Leaves one saved server, "home" at rtmp://localhost/live with key "key". */
    static Box<LiveServer> oneSavedServer() {
        // The box comes from a store that outlives a single test, so removeAll runs first;
        // otherwise servers left by the other test would shift which server sits in row 0.
        Box<LiveServer> box = BoxStoreProvider.getStore().boxFor(LiveServer.class);
        box.removeAll();
        LiveServer server = new LiveServer();
        server.name = "home";
        server.url = "rtmp://localhost/live";
        server.secretCode = "key";
        box.put(server);
        return box;
    }

    static RecyclerView laidOutList(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.live_server_list);
        // The list creates no rows until it is measured and laid out, so row 0 is read only after
        // this fixed 1080x2000 pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    @Test
    public void savedServerIsListedAndDeleteRemovesIt() {
        Box<LiveServer> box = oneSavedServer();
        Activity screen = Robolectric.buildActivity(LiveServerManagementActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = laidOutList(screen);
        View row = list.getChildAt(0);
        assertEquals("home", ((TextView) row.findViewById(ViewIds.item_name)).getText().toString());
        assertEquals("rtmp://localhost/live", ((TextView) row.findViewById(ViewIds.item_server_url)).getText().toString());

        row.findViewById(ViewIds.item_delete).performClick();
        assertTrue(box.getAll().isEmpty());
        // Both checks are needed: the box going empty shows storage was updated, and a zero item
        // count shows the adapter's own list dropped the row too.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void editedServerComesBackWhenTheFormIsCancelledAfterTheListIsRecreated() {
        Box<LiveServer> box = oneSavedServer();
        ActivityController<LiveServerManagementActivity> controller =
                Robolectric.buildActivity(LiveServerManagementActivity.class).setup();
        // Opening the edit form takes the server out of the box, as the next assertion shows.
        laidOutList(controller.get()).getChildAt(0).findViewById(ViewIds.item_edit).performClick();
        assertTrue(box.getAll().isEmpty());

        // The cancel result is delivered to the recreated instance rather than the one whose row
        // was clicked, so the server to put back must survive recreation; all three fields are
        // compared to show none was lost.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(1, box.count());
        LiveServer back = box.getAll().get(0);
        assertEquals("home", back.name);
        assertEquals("rtmp://localhost/live", back.url);
        assertEquals("key", back.secretCode);
    }
}
