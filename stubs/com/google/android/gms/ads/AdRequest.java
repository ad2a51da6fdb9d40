package com.google.android.gms.ads;

/** Stands in for the Google Mobile Ads service (not served here), with only what AndroidLauncher calls. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
