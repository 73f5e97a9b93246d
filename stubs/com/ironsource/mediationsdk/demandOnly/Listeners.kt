// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk.demandOnly

import com.ironsource.mediationsdk.logger.IronSourceError

interface ISDemandOnlyInterstitialListener {
    fun onInterstitialAdReady(instanceId: String)

    fun onInterstitialAdLoadFailed(instanceId: String, ironSourceError: IronSourceError)

    fun onInterstitialAdOpened(instanceId: String)

    fun onInterstitialAdClosed(instanceId: String)

    fun onInterstitialAdShowFailed(instanceId: String, ironSourceError: IronSourceError)

    fun onInterstitialAdClicked(instanceId: String)
}

interface ISDemandOnlyRewardedVideoListener {
    fun onRewardedVideoAdLoadSuccess(instanceId: String)

    fun onRewardedVideoAdLoadFailed(instanceId: String, ironSourceError: IronSourceError)

    fun onRewardedVideoAdOpened(instanceId: String)

    fun onRewardedVideoAdClosed(instanceId: String)

    fun onRewardedVideoAdShowFailed(instanceId: String, ironSourceError: IronSourceError)

    fun onRewardedVideoAdClicked(instanceId: String)

    fun onRewardedVideoAdRewarded(instanceId: String)
}
