package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

/** Stand-in for Google Mobile Ads (not served by any registry): only the members MainActivity calls. */
public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
