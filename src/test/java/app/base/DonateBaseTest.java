/*
 * Drives the donate offer screen under Robolectric. BillingHelper.startPurchase supplies the
 * activity intent and the activity is built from it. Products are then passed straight to
 * onProductsLoaded, not fetched from a billing client. Assertions read the rows of the product
 * list view, whose tags hold the Product each row shows, and their selected state.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.welnedor.android.donate.components.activity.DonateV1Activity;
import com.welnedor.android.donate.data.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import app.res.ViewIds;
import billing.BillingHelper;
import billing2.Product;

/** The donate screens' base: loaded products are filtered, ordered, and selected one at a time. */
@RunWith(RobolectricTestRunner.class)
public class DonateBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a subscription Product with a fixed price and currency; only the id, the period unit,
     * the hottest flag and the ordering index differ between calls.
     */
    private static Product product(String id, TimeUnit unit, boolean hottest, int index) {
        ProductDetails details = new ProductDetails(id, BillingClient.ProductType.SUBS, null, null);
        return Product.Companion.create(id, "$1", true, 1, unit, hottest, index, 1_000_000L, "USD", "P1M", details);
    }

    @Test
    public void loadedProductsAreFilteredOrderedAndSingleSelected() {
        // Runs main-looper work left from app start before the purchase flow begins.
        ShadowLooper.idleMainLooper();
        BillingHelper.startPurchase(app, "test");
        // Robolectric records the started activity's intent instead of launching it, so the intent
        // is read back here and used to build the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        DonateV1Activity offer = Robolectric.buildActivity(DonateV1Activity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        Product year = product("pro.sub.year.v21", TimeUnit.YEAR, true, 2);
        Product month = product("pro.sub.month.v20", TimeUnit.MONTH, false, 0);
        // Three products go in and two rows are expected out: the monthly product, with index 0,
        // comes first, and the row at position 1 is already selected when loaded.
        offer.onProductsLoaded(Arrays.asList(year, product("pro.sub.year.v20", TimeUnit.YEAR, false, 1), month));
        ViewGroup list = offer.findViewById(ViewIds.donate_products);
        assertEquals(2, list.getChildCount());
        assertEquals(month, list.getChildAt(0).getTag());
        assertTrue(list.getChildAt(1).isSelected());
        // Clicking another row moves the selection to it, so only one row is selected at a time.
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(1).isSelected());
    }
}
