/*
 * Drives billing through the application's own start-up under Robolectric. It covers the
 * BillingHelper facade and its billing manager, purchase signature checks and acknowledgement,
 * pricing from product details, parcelling of the billing models, and the offer, management and
 * support screens. Most tests first idle the main looper so the work queued at start-up has run.
 * The facade's manager is shared application state, so tests add orders or save state through it
 * rather than building their own. Only the pricing test builds a separate manager, over a mocked
 * client.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.solvavan.screenshot.R;
import com.welnedor.android.billing.BillingRetrieveDialogActivity;
import com.welnedor.android.donate.components.activity.DonateManagementActivity;
import com.welnedor.android.donate.components.activity.DonateV1Activity;
import com.welnedor.android.donate.components.activity.DonateV2Activity;
import com.welnedor.android.donate.data.TimeUnit;
import com.welnedor.android.donate.utility.SubscriptionOfferType;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import billing2.Order;
import billing2.Product;
import billing2.Sku;
import kotlin.Unit;

/** Billing as the application starts it: the facade, the billing manager, the offer and support screens. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs all tasks queued on the main looper, so posted work is finished before the next
     * assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startConnectsBillingAndTheUserStaysUnpaid() {
        idle();
        app.billing.BillingManager manager = BillingHelper.billingManager();
        // After start-up the connection state is true and there are no purchases. The user is
        // therefore not pro, has no permission grant and is shown ads.
        assertEquals(Boolean.TRUE, manager.getConnectionStateLive().getValue());
        assertTrue(manager.getPurchases().isEmpty());
        assertFalse(BillingHelper.isPro());
        assertFalse(PermissionUtil.isGranted(app()));
        assertTrue(PermissionUtil.shouldShowAds(app()));
    }

    @Test
    public void aPurchaseNotSignedWithTheLicenceKeyDoesNotMakeThePro() {
        idle();
        // This purchase carries a signature that does not verify against the licence key, so
        // onPurchasesUpdated drops it: no purchase is kept and pro stays off.
        Purchase forged = new Purchase(Collections.singletonList("pro.sub.year.v21"), 1L, "token", true, true,
                Purchase.PurchaseState.PURCHASED, "{\"productId\":\"pro.sub.year.v21\"}", "c2lnbmF0dXJl");
        BillingHelper.billingManager().onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(forged));
        idle();
        assertFalse(BillingHelper.isPro());
        assertTrue(BillingHelper.billingManager().getPurchases().isEmpty());
    }

    @Test
    public void aPlanCountsOnlyOnceItsOrderIsAcknowledged() {
        idle();
        // The order starts unacknowledged.
        Order order = new Order("pro.sub.year.v21", 1L, "token", true, true, false, true, "{}");
        BillingHelper.billingManager().getPurchases().add(order);
        BillingHelper.saveState(true, 1L);
        // Even with pro state saved, isPro stays false while the order is unacknowledged.
        // Acknowledging it turns pro on at once, with no idle in between, so isPro reads the
        // order's flag directly.
        assertFalse(BillingHelper.isPro());
        order.setAcknowledged(true);
        assertTrue(BillingHelper.isPro());
        assertFalse(PermissionUtil.isAdAllowed(app()));
    }

    @Test
    public void subscriptionIsPricedFromItsRecurringPhase() {
        BillingClient client = mock(BillingClient.class);
        when(client.isReady()).thenReturn(true);
        // A free weekly trial phase with finite recurrence comes first, followed by the infinitely
        // recurring yearly phase at 59,990,000 micros.
        ProductDetails.PricingPhase trial = new ProductDetails.PricingPhase("Free", 0L, "USD", "P1W",
                ProductDetails.RecurrenceMode.FINITE_RECURRING);
        ProductDetails.PricingPhase yearly = new ProductDetails.PricingPhase("$59.99", 59_990_000L, "USD", "P1Y",
                ProductDetails.RecurrenceMode.INFINITE_RECURRING);
        ProductDetails details = new ProductDetails("pro.sub.year.v21", BillingClient.ProductType.SUBS,
                Collections.singletonList(new ProductDetails.SubscriptionOfferDetails("freetrial", "offer",
                        new ProductDetails.PricingPhases(Arrays.asList(trial, yearly)))), null);
        // The mock answers the details query at once, through the listener passed as the second
        // argument, with OK and the one product.
        doAnswer(call -> {
            ((ProductDetailsResponseListener) call.getArgument(1)).onProductDetailsResponse(
                    new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                    new QueryProductDetailsResult(Collections.singletonList(details)));
            return null;
        }).when(client).queryProductDetailsAsync(any(), any());
        Object[] got = new Object[1];
        // The Kotlin callback receives the product list. Written in Java, it has to return
        // Unit.INSTANCE.
        new billing.BillingManager(client).querySkuDetails(ProductCatalog.defaultSkus(), products -> {
            got[0] = products;
            return Unit.INSTANCE;
        });
        idle();
        @SuppressWarnings("unchecked") List<Product> products = (List<Product>) got[0];
        assertEquals(1, products.size());
        Product product = products.get(0);
        // Price, micros and the year unit come from the infinitely recurring yearly phase, not the
        // free trial. The offer's token "offer" is kept as the free-trial token.
        assertEquals("$59.99", product.getPrice());
        assertEquals(59_990_000L, product.getPriceMicros());
        assertEquals(TimeUnit.YEAR, product.getTimeUnit());
        assertEquals("offer", product.getFreeTrialOfferToken());
    }

    @Test
    public void modelsSurviveAParcelAndAYearPlanShowsItsDiscount() {
        Order order = new Order("pro.sub.month.v20", 5L, "token", true, true, false, true, "{}");
        Parcel parcel = Parcel.obtain();
        // Each model is written, read back from position zero, and must equal the original; the
        // Sku is the third default one.
        order.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(order, Order.CREATOR.createFromParcel(parcel));
        Sku sku = ProductCatalog.defaultSkus().get(2);
        parcel = Parcel.obtain();
        sku.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(sku, Sku.CREATOR.createFromParcel(parcel));

        ProductDetails details = new ProductDetails("x", BillingClient.ProductType.SUBS, null, null);
        Product year = Product.Companion.create("pro.sub.year.v21", "$60", true, 12, TimeUnit.YEAR, true, 2,
                60_000_000L, "USD", "P1Y", details);
        Product month = Product.Companion.create("pro.sub.month.v20", "$10", true, 1, TimeUnit.MONTH, false, 0,
                10_000_000L, "USD", "P1M", details);
        // A $60 year against a $10 month: twelve months cost $120, so the year saves $60, which is
        // 50 percent, and the text contains "50". Without a monthly product the discount text is
        // empty.
        assertTrue(Product.Companion.formatDiscount(app(), year, month).contains("50"));
        assertEquals("", Product.Companion.formatDiscount(app(), year, null));
    }

    @Test
    public void upgradeOpensTheOfferScreenWhichShowsAFailureWithoutProducts() {
        idle();
        // startPurchase opens DonateV1Activity and passes the source "test" as the "from" extra.
        BillingHelper.startPurchase(app(), "test");
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(DonateV1Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("test", intent.getStringExtra("from"));
        DonateV1Activity offer = Robolectric.buildActivity(DonateV1Activity.class, intent).setup().get();
        idle();
        // With no products available, the offer screen shows its failure view and hides the
        // loading view.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.donate_failure).getVisibility());
        assertEquals(View.GONE, offer.findViewById(R.id.loading).getVisibility());

        // The per-screen helper shows its loading dialog while a purchase is launched, and hides it
        // again when billing reports that the products cannot be had.
        boolean launched = new app.billing2.BillingHelper(offer, "test")
                .purchase("pro.sub.year.v21", "test", null, SubscriptionOfferType.BASE);
        // Pending fragment transactions run at once, so the loading dialog can be found right
        // after purchase returns true.
        offer.getSupportFragmentManager().executePendingTransactions();
        assertTrue(launched);
        assertNotNull(offer.getSupportFragmentManager().findFragmentByTag("loading"));
        idle();
        offer.getSupportFragmentManager().executePendingTransactions();
        // After idling, billing's report has removed the loading dialog again.
        assertNull(offer.getSupportFragmentManager().findFragmentByTag("loading"));
    }

    @Test
    public void theHouseAdLinkOpensTheSecondOfferScreenWithItsPages() {
        idle();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("inapp://super.ssrl/professional/5"));
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(DonateV2Activity.class.getName(), target.activityInfo.name);
        // The link resolves to DonateV2Activity through its intent filter. Setting that class on
        // the intent lets Robolectric build the activity with the link data intact.
        link.setClassName(app(), target.activityInfo.name);
        DonateV2Activity offer = Robolectric.buildActivity(DonateV2Activity.class, link).setup().get();
        idle();
        BannerViewPager<?> pages = offer.findViewById(R.id.bannerViewPager);
        // The banner shows one page per item from bannerItems, and the failure view is visible as
        // on the first offer screen.
        assertEquals(BillingHelper.bannerItems().size(), pages.getAdapter().getData().size());
        assertEquals(View.VISIBLE, offer.findViewById(R.id.donate_failure).getVisibility());
    }

    @Test
    public void managementCancelsThroughThePlaySubscriptions() {
        idle();
        DonateManagementActivity screen = Robolectric.buildActivity(DonateManagementActivity.class).setup().get();
        RecyclerView privileges = screen.findViewById(R.id.privileges);
        // The privileges list has eight rows, and the expiry message is INVISIBLE, which keeps its
        // layout space.
        assertEquals(8, privileges.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.plan_expired_time_message).getVisibility());
        screen.findViewById(R.id.canceling).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the cancel dialog opens the Play subscriptions page as a view intent.
        dialog.findViewById(R.id.positive).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions", view.getDataString());
    }

    @Test
    public void supportDialogCopiesTheEmailWhenNoMailAppExists() {
        BillingRetrieveDialogActivity dialog = Robolectric.buildActivity(BillingRetrieveDialogActivity.class)
                .setup().get();
        // With no mail app available, tapping contact copies the support address string to the
        // clipboard and finishes the dialog activity.
        dialog.findViewById(R.id.contact_us).performClick();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app().getString(R.string.email), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(dialog.isFinishing());
    }
}
