package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads (not served by any registry): only the members MainActivity calls. */
public interface RewardItem {
}
