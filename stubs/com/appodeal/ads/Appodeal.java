// Stand-in for the Appodeal ads SDK (com.appodeal.ads.Appodeal). No ad network is built in:
// nothing is ever loaded and show shows nothing. BANNER keeps the value 4; the code also
// passes raw 3 (interstitial) and 64.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {

    public static final int BANNER = 4;
    public static final int REWARDED_VIDEO = 128;

    public static void show(Activity activity, int adTypes) {
    }

    public static void onResume(Activity activity, int adTypes) {
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
    }
}
