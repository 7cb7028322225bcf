// Stand-in for the Google Mobile Ads banner size (see AdView.java).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
