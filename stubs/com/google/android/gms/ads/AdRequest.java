// Stand-in for the Google Mobile Ads SDK's AdRequest: carries nothing, since the stand-in AdView
// fetches no ad.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
