/*
 * Checks the welcome guide's banner by launching the activity, finding the ViewPager2 under the
 * banner view and laying out its inner RecyclerView so the first page gets bound. It then compares
 * that page's title and subtitle texts with string resources.
 */
package app.screenshot.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.StringResources;
import app.res.ViewIds;
import com.solvavan.screenshot.welcome.GuideWelcomeActivity;

/** The welcome guide's banner pages are bound by GuideBannerDelegate. */
@RunWith(RobolectricTestRunner.class)
public class BannerDelegatesTest {

    /**
     * Depth-first search that returns the view itself if it is a ViewPager2, else the first match
     * among its descendants in child order, else null; a null here makes the cast chain in the
     * test throw.
     */
    static ViewPager2 findPager(View view) {
        if (view instanceof ViewPager2) {
            return (ViewPager2) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager2 found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void welcomeGuideFirstPageShowsItsTitleAndText() {
        Activity welcome = Robolectric.buildActivity(GuideWelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A ViewPager2 keeps its pages in a RecyclerView as child 0, and that list only creates
        // page views once it is measured and laid out, hence the explicit 1080x1800 pass before
        // reading child 0.
        RecyclerView pages = (RecyclerView) findPager(welcome.findViewById(ViewIds.banner)).getChildAt(0);
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1800);
        View page = pages.getChildAt(0);
        assertEquals(welcome.getString(StringResources.real_time_change_voice),
                ((TextView) page.findViewById(ViewIds.title)).getText().toString());
        assertEquals(welcome.getString(StringResources.welcome_voice_change_description),
                ((TextView) page.findViewById(ViewIds.subTitle)).getText().toString());
    }
}
