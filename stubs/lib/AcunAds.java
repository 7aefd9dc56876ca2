// Stand-in for the app's ad manager, an ad service not rebuilt here: it does nothing.
package lib;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class AcunAds {

    public AcunAds(Context context, FragmentManager fragmentManager) {
    }
}
