/*
 * Parses a billing purchase JSON string into product id, order id, developer payload and purchase
 * state. build returns null when the JSON can't be parsed, when any of the four keys is missing,
 * or when anything else throws. Otherwise it logs each field and returns the holder. Callers
 * compare getPurchaseState with the state constants.
 */
package com.garritro.ads;

import com.garritro.core.LogBase;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingPurchaseData {
    /**
     * These match the purchaseState values in the JSON: 0 is purchased, 1 canceled and 2 refunded.
     */
    @SuppressWarnings("unused") public static final int PURCHASE_STATE_PURCHASED = 0;
    public static final int PURCHASE_STATE_CANCELED = 1;
    public static final int PURCHASE_STATE_REFUNDED = 2;
    private static LogBase _log = new LogBase(InAppBillingPurchaseData.class.getSimpleName());
    private String _developerPayload;
    private String _orderId;
    private String _productId;
    private int _purchaseState;

    private InAppBillingPurchaseData() {
    }

    public String getProductId() {
        return _productId;
    }

    public String getOrderId() {
        return _orderId;
    }

    @SuppressWarnings("unused") public String getDeveloperPayload() {
        return _developerPayload;
    }

    public int getPurchaseState() {
        return _purchaseState;
    }

    public static InAppBillingPurchaseData build(final String purchaseData) {
        try {
            InAppBillingPurchaseData inAppBillingPurchaseData = new InAppBillingPurchaseData();

            try {
                final JSONObject purchaseJson = new JSONObject(purchaseData);
                // getString and getInt throw JSONException when a key is absent, and getInt also
                // does when the value can't be read as a number, so all four keys are required.
                inAppBillingPurchaseData._productId = purchaseJson.getString("productId");
                inAppBillingPurchaseData._orderId = purchaseJson.getString("orderId");
                inAppBillingPurchaseData._developerPayload = purchaseJson.getString("developerPayload");
                inAppBillingPurchaseData._purchaseState = purchaseJson.getInt("purchaseState");
            } catch (JSONException ex) {
                ex.printStackTrace();
                _log.logException("Caught exception while parsing JSON purchase data", ex);
                return null;
            }

            _log.logInfo("InAppBillingPurchaseData : productId - " + inAppBillingPurchaseData._productId);
            _log.logInfo("InAppBillingPurchaseData : orderId - " + inAppBillingPurchaseData._orderId);
            _log.logInfo("InAppBillingPurchaseData : developerPayload - " + inAppBillingPurchaseData._developerPayload);
            _log.logInfo("InAppBillingPurchaseData : purchaseState - " + inAppBillingPurchaseData._purchaseState);

            return inAppBillingPurchaseData;
        } catch (Exception ex) {
            _log.logException("Caught exception while building InAppBillingPurchaseData", ex);
            return null;
        }
    }
}
