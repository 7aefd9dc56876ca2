// Stand-in for Google Mobile Ads' banner view, an ad service not rebuilt here: a plain grey strip.
// There is no ad network, so nothing loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.GRAY);
    }

    public void loadAd(AdRequest request) {
    }
}
