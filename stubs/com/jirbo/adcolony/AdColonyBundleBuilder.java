// Stand-in for AdColony's network extras builder, an ad service not rebuilt here.
package com.jirbo.adcolony;

import android.os.Bundle;

public class AdColonyBundleBuilder {

    private static String zoneId;

    public static void setZoneId(String id) {
        zoneId = id;
    }

    public static Bundle build() {
        Bundle bundle = new Bundle();
        bundle.putString("zone_id", zoneId);
        return bundle;
    }
}
