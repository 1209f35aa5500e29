// Stand-in for Facebook Audience Network (an ads service that isn't rebuilt here): nothing to start.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
