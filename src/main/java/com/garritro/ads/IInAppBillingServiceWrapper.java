package com.garritro.ads;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * The billing service as InAppBillingUtilities calls it. Its caller hands in an implementation;
 * every Bundle holds a RESPONSE_CODE.
 */
public interface IInAppBillingServiceWrapper {
    Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, String developerPayload) throws RemoteException;
}
