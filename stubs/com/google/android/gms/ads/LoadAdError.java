// Stand-in for the Google Mobile Ads load error (see AdView.java): there is no network to load from.
package com.google.android.gms.ads;

public final class LoadAdError {
}
