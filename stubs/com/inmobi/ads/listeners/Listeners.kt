// Stand-in for the InMobi SDK: no ad server here. Not the SDK's code.
package com.inmobi.ads.listeners

import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.InMobiInterstitial

/**
 * Every callback is abstract in this stub, so a subclass must override all of them; the SDK's
 * listener classes give callbacks empty defaults.
 */
abstract class BannerAdEventListener {
    abstract fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo)

    abstract fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus)

    abstract fun onAdFetchSuccessful(ad: InMobiBanner, info: AdMetaInfo)

    abstract fun onAdFetchFailed(ad: InMobiBanner, status: InMobiAdRequestStatus)

    abstract fun onAdClicked(ad: InMobiBanner, params: Map<Any, Any>)
}

abstract class InterstitialAdEventListener {
    abstract fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo)

    abstract fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus)

    abstract fun onAdFetchSuccessful(ad: InMobiInterstitial, info: AdMetaInfo)

    abstract fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus)

    abstract fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo)

    abstract fun onAdDisplayFailed(ad: InMobiInterstitial)

    abstract fun onAdDismissed(ad: InMobiInterstitial)

    abstract fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>)

    abstract fun onRewardsUnlocked(ad: InMobiInterstitial, rewards: Map<Any, Any>)
}
