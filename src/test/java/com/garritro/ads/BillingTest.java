/*
 * Tests InAppBillingUtilities against TestBillingService, an in-memory IInAppBillingServiceWrapper
 * whose response code, reachability, purchase list and buy intent each test sets directly. It also
 * tests InAppItem's for-sale rule. Purchase completion is fed hand-built Intents that carry
 * purchase JSON, so no billing service or store is involved.
 */
package com.garritro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.garritro.core.DateUtilities;
import com.garritro.core.PlayStoreInAppItemDetails;
import com.garritro.core.PurchaseCompletedData;
import com.garritro.core.PurchaseCompletedData.CompletePurchaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * InAppBillingUtilities over a billing service its caller hands in, and InAppItem.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Package name passed to every utility call; TestBillingService ignores it.
     */
    private static final String PACKAGE = "com.garritro.trumpwatch";

    /**
     * The test's own billing service: nothing is bought unless a test adds a purchase.
     */
    private static class TestBillingService implements IInAppBillingServiceWrapper {
        /**
         * Written into every Bundle that answer() builds; a test sets a failure code to check
         * whether the utilities return null or pass the code on.
         */
        int mResponseCode = InAppBillingUtilities.BILLING_RESPONSE_RESULT_OK;
        /**
         * When true, every service method throws RemoteException instead of returning a Bundle.
         */
        boolean mUnreachable;
        /**
         * Returned by getPurchases as INAPP_PURCHASE_ITEM_LIST; it stays empty until a test adds
         * purchase JSON.
         */
        final ArrayList<String> mPurchases = new ArrayList<>();
        PendingIntent mBuyIntent;
        String mLastPayload;

        /**
         * Shared start of each service call: it throws when the service is unreachable, and
         * otherwise returns a Bundle holding only RESPONSE_CODE, which each method then fills.
         */
        private Bundle answer() throws RemoteException {
            if (mUnreachable) {
                throw new RemoteException("billing service gone");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", mResponseCode);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException {
            Bundle bundle = answer();
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", mPurchases);
            return bundle;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
            Bundle bundle = answer();
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                // The sku "broken" yields invalid JSON, so getItemDetails must skip that entry:
                // three skus go in and two details come out.
                details.add(sku.equals("broken") ? "{not json" : "{\"productId\": \"" + sku + "\", \"price\": \"$0.99\"}");
            }
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String developerPayload) throws RemoteException {
            // Recorded before answer(), so the payload is captured even when the call then throws.
            mLastPayload = developerPayload;
            Bundle bundle = answer();
            bundle.putParcelable("BUY_INTENT", mBuyIntent);
            return bundle;
        }
    }

    private final TestBillingService mService = new TestBillingService();

    @Test
    public void detailsAndPurchasesComeFromTheService() {
        // The broken sku sits between two good ones, so the asserts also check that the order is
        // kept after it is skipped.
        List<PlayStoreInAppItemDetails> details = InAppBillingUtilities.getItemDetails(mService, PACKAGE,
                InAppBillingUtilities.buildSkuBundle(new String[]{"no_ads", "broken", "themes"}));
        assertEquals(2, details.size());
        assertEquals("no_ads", details.get(0).getProductId());
        assertEquals("$0.99", details.get(0).getDisplayPrice());
        assertEquals("themes", details.get(1).getProductId());

        assertTrue(InAppBillingUtilities.getPurchases(mService, PACKAGE).isEmpty());
        mService.mPurchases.add("{\"productId\": \"no_ads\"}");
        assertEquals(mService.mPurchases, InAppBillingUtilities.getPurchases(mService, PACKAGE));

        // A non-OK response code and an unreachable service both make getPurchases and
        // getItemDetails return null rather than an empty list.
        mService.mResponseCode = InAppBillingUtilities.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
        assertNull(InAppBillingUtilities.getPurchases(mService, PACKAGE));
        assertNull(InAppBillingUtilities.getItemDetails(mService, PACKAGE, InAppBillingUtilities.buildSkuBundle(new String[]{"no_ads"})));
        mService.mUnreachable = true;
        assertNull(InAppBillingUtilities.getPurchases(mService, PACKAGE));
        assertNull(InAppBillingUtilities.getItemDetails(mService, PACKAGE, InAppBillingUtilities.buildSkuBundle(new String[]{"no_ads"})));
    }

    @Test
    public void startingAPurchaseSendsTheBuyIntent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The PendingIntent the service returns as BUY_INTENT; its IntentSender must reach the
        // activity unchanged.
        mService.mBuyIntent = PendingIntent.getActivity(activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE);

        assertEquals(InAppBillingUtilities.BILLING_RESPONSE_RESULT_OK,
                InAppBillingUtilities.startItemPurchase(mService, activity, PACKAGE, "no_ads", 1001, "payload-1"));
        // Robolectric records the intent-sender launch, so the sender, request code 1001 and the
        // payload forwarded to getBuyIntent can all be checked.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(mService.mBuyIntent.getIntentSender(), request.intentSender);
        assertEquals(1001, request.requestCode);
        assertEquals("payload-1", mService.mLastPayload);

        // From here on each case returns a code other than OK: a throwing intent sender gives
        // EXCEPTION_THROWN, a service code such as ITEM_ALREADY_OWNED is returned as is, and a
        // RemoteException gives EXCEPTION_THROWN.
        shadowOf(activity).setThrowIntentSenderException(true);
        assertEquals(InAppBillingUtilities.BILLING_RESPONSE_EXCEPTION_THROWN,
                InAppBillingUtilities.startItemPurchase(mService, activity, PACKAGE, "no_ads", 1001, "payload-1"));
        mService.mResponseCode = InAppBillingUtilities.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED;
        assertEquals(InAppBillingUtilities.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
                InAppBillingUtilities.startItemPurchase(mService, activity, PACKAGE, "no_ads", 1001, "payload-1"));
        mService.mUnreachable = true;
        assertEquals(InAppBillingUtilities.BILLING_RESPONSE_EXCEPTION_THROWN,
                InAppBillingUtilities.startItemPurchase(mService, activity, PACKAGE, "no_ads", 1001, "payload-1"));
    }

    @Test
    public void completingAPurchaseChecksResultPayloadAndState() {
        // Each line takes one way out of completePurchase: a canceled result, another non-OK
        // result, OK with no data, JSON with only a productId (which gives Error and no product
        // id), a wrong payload, purchaseState 2, and finally a matching payload with state 0.
        assertResult(CompletePurchaseResult.Canceled, null, InAppBillingUtilities.completePurchase(1001, Activity.RESULT_CANCELED, null, "p"));
        assertResult(CompletePurchaseResult.Error, null, InAppBillingUtilities.completePurchase(1001, Activity.RESULT_FIRST_USER, null, "p"));
        assertResult(CompletePurchaseResult.Error, null, InAppBillingUtilities.completePurchase(1001, Activity.RESULT_OK, null, "p"));
        assertResult(CompletePurchaseResult.Error, null, complete("{\"productId\": \"no_ads\"}", "p"));
        // Once the JSON is complete, the product id is reported even on failure: a mismatched
        // payload is an Error, and purchaseState 2 counts as Canceled.
        assertResult(CompletePurchaseResult.Error, "no_ads", complete(purchase("other", 0), "p"));
        assertResult(CompletePurchaseResult.Canceled, "no_ads", complete(purchase("p", 2), "p"));
        assertResult(CompletePurchaseResult.Success, "no_ads", complete(purchase("p", 0), "p"));
    }

    @Test
    public void anItemIsForSaleWhenEnabledAndInItsWindowOrWhenBought() {
        // Enabled, with no show window and not purchased, so it starts out for sale; each step
        // below sets one condition and then clears it again.
        InAppItem item = new InAppItem("no_ads", "No ads", "Hides the ads", "Thanks!", "noAds", false);
        assertTrue(item.shouldDisplayForSale());
        // A start one day after DateUtilities.getRightNow puts the item before its window.
        item.setShowStartDate(new Date(DateUtilities.getRightNow().getTime() + DateUtilities.MILLISECONDS_PER_DAY));
        assertFalse(item.shouldDisplayForSale());
        item.setShowStartDate(null);
        item.setShowEndDate(DateUtilities.getDaysAgo(1));
        assertFalse(item.shouldDisplayForSale());
        item.setShowEndDate(null);
        item.setIsEnabled(false);
        assertFalse(item.shouldDisplayForSale());

        // A purchased item is for sale even while disabled, since isEnabled is still false at this
        // point.
        item.setIsPurchased();
        assertTrue(item.shouldDisplayForSale());
    }

    /**
     * Purchase JSON with a fixed product id and order id; only the payload and purchaseState vary
     * between cases.
     */
    private static String purchase(String payload, int state) {
        return "{\"productId\": \"no_ads\", \"orderId\": \"o-1\", \"developerPayload\": \"" + payload + "\", \"purchaseState\": " + state + "}";
    }

    private static PurchaseCompletedData complete(String purchaseData, String payload) {
        // Builds the reply Intent with RESPONSE_CODE 0, the given purchase JSON and a fixed
        // signature; the request code 1001 and RESULT_OK are fixed as well.
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchaseData).putExtra("INAPP_DATA_SIGNATURE", "sig");
        return InAppBillingUtilities.completePurchase(1001, Activity.RESULT_OK, data, payload);
    }

    private static void assertResult(CompletePurchaseResult result, String productId, PurchaseCompletedData data) {
        // Comparing two-element lists reports the result and the product id together in one
        // failure message.
        assertEquals(Arrays.asList(result, productId), Arrays.asList(data.getResult(), data.getProductId()));
    }
}
