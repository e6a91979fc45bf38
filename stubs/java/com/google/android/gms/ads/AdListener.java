// Stand-in for the Google Mobile Ads SDK: an ad service that never has an ad to show, so
// nothing ever calls these.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
