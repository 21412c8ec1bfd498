package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served by any registry): only the members MainActivity calls. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
