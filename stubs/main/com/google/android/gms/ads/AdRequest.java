package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served by any registry): only the members MainActivity calls. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
