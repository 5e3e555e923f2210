// Stand-in for the Google Mobile Ads SDK, which is not rebuilt here: a plain view that keeps the
// banner's place; there is no ad service, so no ad ever loads into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing in this stub, unlike the SDK's AdView, which requests a banner ad.
     */
    public void loadAd(AdRequest request) {
    }
}
