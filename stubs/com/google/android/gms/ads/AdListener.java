// Stand-in for the ad SDK's ad listener (the ad service itself is not rebuilt): as no ad is ever
// shown, onAdClosed is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
