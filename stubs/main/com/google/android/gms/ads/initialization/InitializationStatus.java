package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads (not served by any registry): only the members MainActivity calls. */
public interface InitializationStatus {
}
