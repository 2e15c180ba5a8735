// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: it starts
// nothing and loads no ad, so the app runs as on a device where no ad can be had.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
