/*
 * Wraps the calls on an in-app billing service wrapper in static helpers that log each step and
 * reduce failures to a null result, a raw service code or -1. Each call sends
 * IN_APP_BILLING_VERSION and the "inapp" type, then reads RESPONSE_CODE from the returned Bundle
 * before using any other key. buildSkuBundle builds the query that getItemDetails sends for
 * prices. A purchase takes two calls: startItemPurchase launches the buy screen with a request
 * code and developer payload, and the activity's later result goes to completePurchase with that
 * same payload for checking. The only shared state is the static logger.
 */
package com.garritro.ads;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;

import com.garritro.core.LogBase;
import com.garritro.core.PlayStoreInAppItemDetails;
import com.garritro.core.PurchaseCompletedData;
import com.garritro.core.PurchaseCompletedData.CompletePurchaseResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingUtilities
{
	/**
	 * Service result codes compared with each Bundle's RESPONSE_CODE; here only OK (0) is tested
	 * by name, and startItemPurchase passes any other value back to its caller unchanged.
	 */
	public final static int BILLING_RESPONSE_RESULT_OK = 0;
	public final static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public final static int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
	public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public final static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public final static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public final static int BILLING_RESPONSE_RESULT_ERROR = 6;
	public final static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public final static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * Set to -1, outside the 0..8 service codes above, so a caller of startItemPurchase can tell a
	 * local exception from a service reply.
	 */
	public final static int BILLING_RESPONSE_EXCEPTION_THROWN = -1;

	public static final String SKU_DETAILS_TYPE_IN_APP = "inapp";
	
	public static final int IN_APP_BILLING_VERSION = 3;

	public static LogBase _log = new LogBase(InAppBillingUtilities.class.getSimpleName());

	public static Bundle buildSkuBundle(String[] sSkuList)
	{
	    // Copied into an ArrayList because putStringArrayList takes an ArrayList and Arrays.asList
	    // gives only a fixed-size view; a null array throws here.
	    ArrayList<String> skuList = new ArrayList<String> (Arrays.asList(sSkuList));
	    Bundle query = new Bundle();
	    query.putStringArrayList("ITEM_ID_LIST", skuList);
	    return query;
	}

	/**
	 * Returns the raw strings under INAPP_PURCHASE_ITEM_LIST, or null when the remote call throws
	 * or the code is not OK (for example 1, user canceled), so callers must null-check.
	 */
	public static ArrayList<String> getPurchases(
		IInAppBillingServiceWrapper service, String packageName)
	{
		Bundle purchaseItems = null;
		
		try
		{
		    _log.logInfo("Calling billingService.getPurchases...");

		    purchaseItems =
		    	service.getPurchases(
		    	IN_APP_BILLING_VERSION, packageName, SKU_DETAILS_TYPE_IN_APP);

		}
        catch (RemoteException e)
        {
			e.printStackTrace();

			_log.logException(e);

        	// bail if there's an exception
			return null;
        }

		// Bundle.getInt yields 0 for an absent key, and 0 equals BILLING_RESPONSE_RESULT_OK.
		int response = purchaseItems.getInt("RESPONSE_CODE");

	    _log.logInfo("getSkuDetails returned code: " + response); 

	    if (response != BILLING_RESPONSE_RESULT_OK) 
	    {
    	    _log.logInfo("getPurchases returned error code, so we're just returning null"); 

	    	return null;
	    }
	    
		ArrayList<String> purchaseItemList = 
			purchaseItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

	    _log.logInfo("INAPP_PURCHASE_ITEM_LIST count: " + purchaseItemList.size()); 

	    for (String thisItem : purchaseItemList) 
	    {
	        _log.logInfo("Got item : " + thisItem);
	    }

		return purchaseItemList;
	}
	
    /**
     * Sends querySkus, usually built by buildSkuBundle, to getSkuDetails and turns each JSON
     * string in DETAILS_LIST into a PlayStoreInAppItemDetails. Returns null on a remote exception
     * or a non-OK code. Strings that fail to parse are logged and dropped, so the list can be
     * shorter than the query.
     */
    public static ArrayList<PlayStoreInAppItemDetails> getItemDetails(
		IInAppBillingServiceWrapper service, String packageName, 
		Bundle querySkus)
	{
		_log.logInfo("InAppBillingUtilities : getItemDetails BEGIN");

	    Bundle detailsBundle = null;

		try
		{
		    _log.logInfo("Calling billingService.getSkuDetails..."); 

			detailsBundle = service.getSkuDetails(
		    	IN_APP_BILLING_VERSION, packageName, SKU_DETAILS_TYPE_IN_APP, querySkus);
		}
        catch (RemoteException e)
        {
			e.printStackTrace();

			_log.logException(e);

        	// bail if there's an exception
			return null;
        }

	    int response = detailsBundle.getInt("RESPONSE_CODE");

	    _log.logInfo("getSkuDetails returned code: " + response); 

	    if (response != BILLING_RESPONSE_RESULT_OK) 
	    {
	    	_log.logInfo("getSkuDetails returned error code, so we're just returning null");

	    	return null;
	    }
	    
		ArrayList<String> skuJSONList = detailsBundle.getStringArrayList("DETAILS_LIST");

		ArrayList<PlayStoreInAppItemDetails> ret = new ArrayList<PlayStoreInAppItemDetails>();
	
		_log.logInfo("DETAILS_LIST count: " + skuJSONList.size()); 
	    // Example: three strings, one malformed, gives a two-item result; the order of the rest is
	    // kept.
	    for (String thisResponse : skuJSONList) 
	    {
		    JSONObject object = null;
		    try 
		    {
		        object = new JSONObject(thisResponse);
		    } 
		    catch (JSONException e) 
		    {
		        e.printStackTrace();

		        _log.logException(e);
		    }

		    // object stays null only when the JSONException above was thrown.
		    if (null != object)
		    {
		    	_log.logInfo("Adding object to list...");
		    	ret.add(convertSkuDetailsJSON(object));
		    }
	    }

    	_log.logInfo("InAppBillingUtilities : getItemDetails END - number of items: " + ret.size());

		return ret;
	}

	/**
	 * Reads productId and then price; a missing key throws, and the caught exception leaves the
	 * values read so far, so {"productId":"a"} gives sku "a" and price "". An item is always
	 * returned, never null.
	 */
	private static PlayStoreInAppItemDetails convertSkuDetailsJSON(JSONObject object)
	{
		_log.logInfo("convertSkuDetailsJSON BEGIN");

	    String sku = "";
	    String price = "";

	    try 
	    {
	    	_log.logInfo("name size: " + object.names().length());

	        sku = object.getString("productId");
	        _log.logInfo("productId: " + sku);

	        price = object.getString("price"); 
	        _log.logInfo("price: " + price);
	    }
		catch (JSONException e)
		{
	        e.printStackTrace();

	        _log.logException(e);
		}

		_log.logInfo("convertSkuDetailsJSON END");

		return new PlayStoreInAppItemDetails(sku, price);
	}


	
	/**
	 * Returns BILLING_RESPONSE_RESULT_OK once the buy screen is launched, not when the purchase
	 * ends; the outcome reaches the activity's onActivityResult under purchaseRequestCode and must
	 * be passed to completePurchase with the same developerPayload. A non-OK getBuyIntent code is
	 * returned as is, and any exception from getBuyIntent or from sending the intent gives -1.
	 */
	public static int startItemPurchase(
		IInAppBillingServiceWrapper service,
		Activity activity,
		String packageName,
		String productId, int purchaseRequestCode, String developerPayload)
	{
		Bundle buyIntentBundle = null;

		_log.logInfo("InAppBillingUtilities : startItemPurchase BEGIN");

		try
		{
			_log.logInfo("InAppBillingUtilities : calling getBuyIntent with: " + productId + ", " + developerPayload);

			buyIntentBundle = service.getBuyIntent(
				IN_APP_BILLING_VERSION, packageName, 
				productId, SKU_DETAILS_TYPE_IN_APP, developerPayload);
		} 
		catch (RemoteException e)
		{
			e.printStackTrace();

			_log.logException(e); 

			_log.logInfo("InAppBillingUtilities : startItemPurchase END (exception during getBuyIntent)");

			return BILLING_RESPONSE_EXCEPTION_THROWN;
		}
		catch (Exception e)
		{
			e.printStackTrace();

			_log.logException(e);

			_log.logInfo("InAppBillingUtilities : startItemPurchase END (exception during getBuyIntent)");

			return BILLING_RESPONSE_EXCEPTION_THROWN;
		}

		int response = buyIntentBundle.getInt("RESPONSE_CODE"); 

		if  (response != BILLING_RESPONSE_RESULT_OK)
	    {
			_log.logInfo("getBuyIntent returned " + response);
	    	return response;
	    }
		else
		{
			_log.logInfo("getBuyIntent returned BILLING_RESPONSE_RESULT_OK. Proceeding with purchase...");
		}

		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

		try
		{
			_log.logInfo("InAppBillingUtilities : calling startIntentSenderForResult with: " + purchaseRequestCode);

			// An empty fill-in Intent and zero flag mask, flag values and extra flags send the
			// PendingIntent without changes.
			activity.startIntentSenderForResult(
				pendingIntent.getIntentSender(),
                purchaseRequestCode,
                new Intent(),
                Integer.valueOf(0),
                Integer.valueOf(0),
                Integer.valueOf(0));
		} 
		catch (IntentSender.SendIntentException e)
		{
			e.printStackTrace();

			_log.logException(e);

			_log.logInfo("InAppBillingUtilities : startItemPurchase END (exception during startIntentSenderForResult)");

			return BILLING_RESPONSE_EXCEPTION_THROWN;
		}

		_log.logInfo("InAppBillingUtilities : startItemPurchase END");

		return BILLING_RESPONSE_RESULT_OK;
	}

	/**
	 * Maps the buy activity's result to PurchaseCompletedData, checking in order: canceled, any
	 * other non-OK result, the parsed intent data, the parsed purchase data, the payload match and
	 * then the purchase state. Failures found before the purchase data is parsed carry no product
	 * id; the later ones carry one.
	 */
	public static PurchaseCompletedData completePurchase(int requestCode, int resultCode, Intent responseIntentData, String originalDeveloperPayload)
	{
		_log.logInfo("InAppBillingUtilities : completePurchase BEGIN");
		_log.logInfo("InAppBillingUtilities : resultCode - " + resultCode);

		if (Activity.RESULT_CANCELED == resultCode)
		{
			_log.logInfo("InAppBillingUtilities : completePurchase END - Purchase was canceled.");

			return new PurchaseCompletedData(CompletePurchaseResult.Canceled);
		}

		// Result OK?
		if (Activity.RESULT_OK != resultCode)
		{
			_log.logInfo("InAppBillingUtilities : completePurchase END - Some other result :" + resultCode);
			return new PurchaseCompletedData(CompletePurchaseResult.Error);
		}

		_log.logInfo("InAppBillingUtilities : Getting the data from the response for the purchase...");

		InAppBillingIntentData resultData = InAppBillingIntentData.build(responseIntentData);
		if (null == resultData)
		{
			_log.logWarning("InAppBillingUtilities : completePurchase END - intentData is null. Returning early...");
			return new PurchaseCompletedData(CompletePurchaseResult.Error);
		}

		InAppBillingPurchaseData purchaseData = InAppBillingPurchaseData.build(resultData.getPurchaseData());
		if (null == purchaseData)
		{
			_log.logWarning("InAppBillingUtilities : completePurchase END - purchaseData is null. Returning early...");
			return new PurchaseCompletedData(CompletePurchaseResult.Error);
		}

		// originalDeveloperPayload must be non-null because equals is called on it; a mismatch is
		// an Error, but the product id is still reported.
		if (false == originalDeveloperPayload.equals(purchaseData.getDeveloperPayload()))
		{
			_log.logWarning("InAppBillingUtilities : completePurchase END - developer payloads don't match: [" + originalDeveloperPayload + "," + purchaseData.getDeveloperPayload() + "]");
			return new PurchaseCompletedData(CompletePurchaseResult.Error, purchaseData.getProductId());
		}

		// 0 is the purchased state
		if (0 != purchaseData.getPurchaseState())
		{
			_log.logWarning("InAppBillingUtilities : completePurchase END - getPurchaseState != PURCHASE_STATE_PURCHASED, so instead they canceled(1) or refunded(2) : " + purchaseData.getPurchaseState());
			return new PurchaseCompletedData(CompletePurchaseResult.Canceled, purchaseData.getProductId());
		}

		_log.logInfo("InAppBillingUtilities : completePurchase END - SUCCESS!");

		return new PurchaseCompletedData(CompletePurchaseResult.Success, purchaseData.getProductId());
	}
}
