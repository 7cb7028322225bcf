/*
 * Carries the result of a purchase attempt, Success, Error or Canceled, and optionally a product
 * id. The id is null when the one-argument constructor is used.
 */
package com.garritro.core;

public class PurchaseCompletedData {
    private String _productId;
    public String getProductId() { return _productId; }

    private CompletePurchaseResult _result;
    public CompletePurchaseResult getResult() { return _result; }

    public PurchaseCompletedData(CompletePurchaseResult result) {
        this(result, null);
    }

    public PurchaseCompletedData(CompletePurchaseResult result, String productId) {
        _result = result;
        _productId = productId;
    }

    public enum CompletePurchaseResult {
        Success,
        Error,
        Canceled
    }
}
