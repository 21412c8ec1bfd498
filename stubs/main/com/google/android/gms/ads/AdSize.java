package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served by any registry): only the members MainActivity calls. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
