// Stand-in for Google Mobile Ads: no ad server here, every load answers "no fill". Not the SDK's code.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
