/*
 * Predicate AdFragment checks before building a banner; when it is false, nothing is shown.
 */
package com.garritro.ads;

public interface IShouldLoadAdmobAd {
    boolean shouldLoadAdmobAd();
}
