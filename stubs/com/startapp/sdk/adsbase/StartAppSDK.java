// Stand-in for the StartApp ad SDK, which no registry here serves: an ad service is not rebuilt.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    public static void init(Context context, String developerId, String appId) {
    }
}
