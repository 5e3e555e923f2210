// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: there is no ad service, so
// nothing reaches the network and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing in this stub, unlike the SDK, which starts its ad service.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
