// Stand-in for the Google Mobile Ads SDK: an ad service that never has an ad to show.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
