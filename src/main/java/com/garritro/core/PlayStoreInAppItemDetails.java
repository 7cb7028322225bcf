/*
 * Holds a product id and a display price string, both set in the constructor and read only through
 * getters.
 */
package com.garritro.core;

public class PlayStoreInAppItemDetails {
    private String _productId;
    public String getProductId() { return _productId; }

    private String _displayPrice;
    public String getDisplayPrice() { return _displayPrice; }

    public PlayStoreInAppItemDetails(String productId, String displayPrice) {
        _productId = productId;
        _displayPrice = displayPrice;
    }
}
