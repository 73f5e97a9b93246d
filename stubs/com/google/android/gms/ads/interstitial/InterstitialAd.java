// Stand-in for Google Mobile Ads: no ad server here, every load answers "no fill". Not the SDK's code.
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
