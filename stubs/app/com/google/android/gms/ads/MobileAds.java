/*
 * Stand-in for the Google Mobile Ads start-up call (stubs/, not the real SDK): it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
