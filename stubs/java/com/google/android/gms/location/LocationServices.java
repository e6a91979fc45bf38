// Stand-in for Google Play services location: the fused provider needs the Play services app,
// so this one asks Android's LocationManager instead.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
