// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk.sdk

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement

/**
 * The SDK's LevelPlayInterstitialListener also has onAdShowSucceeded; this stub has no such
 * callback.
 */
interface LevelPlayInterstitialListener {
    fun onAdReady(adInfo: AdInfo)

    fun onAdLoadFailed(error: IronSourceError)

    fun onAdOpened(adInfo: AdInfo)

    fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo?)

    fun onAdClicked(adInfo: AdInfo)

    fun onAdClosed(adInfo: AdInfo)
}

interface LevelPlayRewardedVideoManualListener {
    fun onAdReady(adInfo: AdInfo)

    fun onAdLoadFailed(error: IronSourceError)

    fun onAdOpened(adInfo: AdInfo)

    fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo?)

    fun onAdClicked(placement: Placement, adInfo: AdInfo)

    fun onAdRewarded(placement: Placement, adInfo: AdInfo)

    fun onAdClosed(adInfo: AdInfo)
}

interface LevelPlayBannerListener {
    fun onAdLoaded(adInfo: AdInfo)

    fun onAdLoadFailed(error: IronSourceError)

    fun onAdClicked(adInfo: AdInfo)
}
