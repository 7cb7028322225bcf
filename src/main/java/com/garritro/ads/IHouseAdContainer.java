/*
 * Callback that AdViewWrapper invokes when its banner fails to load.
 */
package com.garritro.ads;

public interface IHouseAdContainer {
    void showHouseAd();
}
