/*
 * Robolectric tests of the welcome guide and the subscription offer that follows it. They cover
 * the guide's page data, the Next button's route to the offer, the offer's plan sheet, and the
 * close button's route home. Started screens are read back through A1Started.activity rather than
 * launched.
 */
package com.solvavan.screenshot.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.solvavan.screenshot.data.GuideData;
import com.solvavan.screenshot.ui.activity.A1Started;
import com.solvavan.screenshot.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.guide.viewmodel.GuideViewModel;
import app.res.ViewIds;
import util.PreferenceUtils;

/** The welcome guide and the first-run subscription offer, which stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void guideHasThreePagesInOrder() {
        // loadGuides must return three pages whose getPosition equals their list index.
        List<GuideData> pages = new GuideViewModel().loadGuides(app);
        assertEquals(3, pages.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, pages.get(i).getPosition());
        }
    }

    @Test
    public void nextAfterTheLastPageOffersTheSubscriptionAndRetiresTheGuide() {
        GuideWelcomeActivity guide = Robolectric.buildActivity(GuideWelcomeActivity.class).setup().get();
        // The first two Next clicks only page forward. The third, on the last page, finishes the
        // guide and asks for the offer with a from extra naming the guide. It also stores
        // show_guide as false, so its default of true no longer applies.
        guide.findViewById(ViewIds.next).performClick();
        guide.findViewById(ViewIds.next).performClick();
        assertFalse(guide.isFinishing());
        guide.findViewById(ViewIds.next).performClick();
        Intent offer = A1Started.activity(BootstrapSubActivity.class);
        assertEquals("免费试用订阅页_guide_welcome", offer.getStringExtra("from"));
        assertTrue(guide.isFinishing());
        assertEquals(false, PreferenceUtils.getPreference("show_guide", true));
        guide.onBackPressed();
    }

    @Test
    public void allPlansOpenInABottomSheet() {
        Intent intent = BootstrapSubActivity.Companion.createIntent(app, true, "", false);
        BootstrapSubActivity offer = Robolectric.buildActivity(BootstrapSubActivity.class, intent).setup().get();
        // Lets posted setup work run before the click.
        ShadowLooper.idleMainLooper();
        offer.findViewById(ViewIds.allPlansTv).performClick();
        ShadowLooper.idleMainLooper();
        // The sheet is looked up by its tag after idling, because fragment transactions commit on
        // the main looper. After close and another idle, the same lookup must return null.
        SubscribeDialog sheet = (SubscribeDialog) offer.getSupportFragmentManager().findFragmentByTag("sub_dialog");
        sheet.getView().findViewById(ViewIds.close).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(offer.getSupportFragmentManager().findFragmentByTag("sub_dialog"));
    }

    @Test
    public void closingTheOfferGoesHome() {
        Intent intent = BootstrapSubActivity.Companion.createIntent(app, true, "guide_welcome", false);
        BootstrapSubActivity offer = Robolectric.buildActivity(BootstrapSubActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        offer.findViewById(ViewIds.close).performClick();
        // Closing asks for HomeActivity with a from extra of 15; the default of 0 makes a missing
        // extra fail the check.
        assertEquals(15, A1Started.activity(HomeActivity.class).getIntExtra("from", 0));
        assertTrue(offer.isFinishing());
    }
}
