/*
 * Copies the response code, purchase data and signature extras from a billing result intent into a
 * read-only holder. build is the only way to create one; it logs each value, and it returns null
 * if anything throws.
 */
package com.garritro.ads;

import android.content.Intent;

import com.garritro.core.LogBase;

public class InAppBillingIntentData {
    private static LogBase _log = new LogBase(InAppBillingIntentData.class.getSimpleName());
    private String _dataSignature;
    private String _purchaseData;
    private int _responseCode;

    private InAppBillingIntentData() {
    }

    public int getResponseCode() {
        return _responseCode;
    }

    public String getPurchaseData() {
        return _purchaseData;
    }

    public String getDataSignature() {
        return _dataSignature;
    }

    public static InAppBillingIntentData build(final Intent intent) {
        try {
            InAppBillingIntentData inAppBillingIntentData = new InAppBillingIntentData();

            // A missing RESPONSE_CODE extra reads as 0, and missing string extras stay null.
            inAppBillingIntentData._responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
            inAppBillingIntentData._purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
            inAppBillingIntentData._dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

            _log.logInfo("InAppBillingIntentData : responseCode - " + inAppBillingIntentData._responseCode);
            _log.logInfo("InAppBillingIntentData : purchaseData - " + inAppBillingIntentData._purchaseData);
            _log.logInfo("InAppBillingIntentData : dataSignature - " + inAppBillingIntentData._dataSignature);

            return inAppBillingIntentData;
        } catch (Exception ex) {
            _log.logException("Caught exception while building InAppBillingIntentData", ex);
            return null;
        }
    }
}
