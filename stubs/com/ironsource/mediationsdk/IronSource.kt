// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk

import android.app.Activity
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

/**
 * The SDK's entry point: demand-only loads by instance id and mediated loads by ad unit. A shown
 * ad plays to its end at once and reports its impression to the impression listeners.
 */
object IronSource {
    enum class AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER, NATIVE_AD }

    /**
     * The ads the missing server would serve: by demand-only instance id, by LevelPlay ad unit id,
     * or by AD_UNIT name for mediated loads. Only a test or the example adds any; the rest is no fill.
     */
    val served = mutableMapOf<String, AdInfo>()
    val waterfalls = mutableMapOf<AD_UNIT, WaterfallConfiguration>()
    private val impressionListeners = LinkedHashSet<ImpressionDataListener>()
    private var interstitialListener: ISDemandOnlyInterstitialListener? = null
    private var rewardedListener: ISDemandOnlyRewardedVideoListener? = null
    private val readyInterstitials = mutableSetOf<String>()
    private val readyRewarded = mutableSetOf<String>()
    private var levelPlayInterstitialListener: LevelPlayInterstitialListener? = null
    private var levelPlayRewardedListener: LevelPlayRewardedVideoManualListener? = null
    private var interstitial: AdInfo? = null
    private var rewarded: AdInfo? = null

    internal fun noFill() = IronSourceError(509, "No ads to show")

    /**
     * The configuration is only stored and loads here ignore its floor, while the SDK applies the
     * floor to that ad unit's waterfall.
     */
    fun setWaterfallConfiguration(configuration: WaterfallConfiguration, adUnit: AD_UNIT) {
        waterfalls[adUnit] = configuration
    }

    fun addImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners += listener
    }

    fun removeImpressionDataListener(listener: ImpressionDataListener) {
        impressionListeners -= listener
    }

    internal fun reportImpression(adUnit: AD_UNIT, info: AdInfo) {
        val data = ImpressionData(adUnit.name.lowercase(), info.adNetwork, info.instanceId, null, info.revenue, info.precision)
        impressionListeners.toList().forEach { it.onImpressionSuccess(data) }
    }

    // Demand-only

    fun setISDemandOnlyInterstitialListener(listener: ISDemandOnlyInterstitialListener) {
        interstitialListener = listener
    }

    /**
     * Load callbacks fire inside this call, before it returns; the SDK answers a load later, after
     * its network request.
     */
    fun loadISDemandOnlyInterstitial(activity: Activity, instanceId: String) {
        if (served[instanceId] == null) return interstitialListener?.onInterstitialAdLoadFailed(instanceId, noFill()) ?: Unit
        readyInterstitials += instanceId
        interstitialListener?.onInterstitialAdReady(instanceId)
    }

    fun isISDemandOnlyInterstitialReady(instanceId: String) = instanceId in readyInterstitials

    fun showISDemandOnlyInterstitial(instanceId: String) {
        val listener = interstitialListener ?: return
        if (!readyInterstitials.remove(instanceId)) return listener.onInterstitialAdShowFailed(instanceId, noFill())
        listener.onInterstitialAdOpened(instanceId)
        listener.onInterstitialAdClosed(instanceId)
    }

    fun setISDemandOnlyRewardedVideoListener(listener: ISDemandOnlyRewardedVideoListener) {
        rewardedListener = listener
    }

    fun loadISDemandOnlyRewardedVideo(activity: Activity, instanceId: String) {
        if (served[instanceId] == null) return rewardedListener?.onRewardedVideoAdLoadFailed(instanceId, noFill()) ?: Unit
        readyRewarded += instanceId
        rewardedListener?.onRewardedVideoAdLoadSuccess(instanceId)
    }

    fun isISDemandOnlyRewardedVideoAvailable(instanceId: String) = instanceId in readyRewarded

    fun showISDemandOnlyRewardedVideo(instanceId: String) {
        val listener = rewardedListener ?: return
        if (!readyRewarded.remove(instanceId)) return listener.onRewardedVideoAdShowFailed(instanceId, noFill())
        listener.onRewardedVideoAdOpened(instanceId)
        listener.onRewardedVideoAdRewarded(instanceId)
        listener.onRewardedVideoAdClosed(instanceId)
    }

    // Mediated loads, one ad of each unit at a time

    fun setLevelPlayInterstitialListener(listener: LevelPlayInterstitialListener) {
        levelPlayInterstitialListener = listener
    }

    fun loadInterstitial() {
        interstitial = served[AD_UNIT.INTERSTITIAL.name]
        val listener = levelPlayInterstitialListener ?: return
        interstitial?.let(listener::onAdReady) ?: listener.onAdLoadFailed(noFill())
    }

    fun isInterstitialReady() = interstitial != null

    fun showInterstitial(placementName: String) {
        val listener = levelPlayInterstitialListener ?: return
        val info = interstitial ?: return listener.onAdShowFailed(noFill(), null)
        interstitial = null
        listener.onAdOpened(info)
        reportImpression(AD_UNIT.INTERSTITIAL, info)
        listener.onAdClosed(info)
    }

    fun setLevelPlayRewardedVideoManualListener(listener: LevelPlayRewardedVideoManualListener) {
        levelPlayRewardedListener = listener
    }

    fun loadRewardedVideo() {
        rewarded = served[AD_UNIT.REWARDED_VIDEO.name]
        val listener = levelPlayRewardedListener ?: return
        rewarded?.let(listener::onAdReady) ?: listener.onAdLoadFailed(noFill())
    }

    fun isRewardedVideoAvailable() = rewarded != null

    fun showRewardedVideo(placementName: String) {
        val listener = levelPlayRewardedListener ?: return
        val info = rewarded ?: return listener.onAdShowFailed(noFill(), null)
        rewarded = null
        listener.onAdOpened(info)
        reportImpression(AD_UNIT.REWARDED_VIDEO, info)
        // The reward is fixed at one "Reward" whatever the placement; the SDK reports the reward
        // configured for the placement.
        listener.onAdRewarded(Placement(placementName, "Reward", 1), info)
        listener.onAdClosed(info)
    }

    fun createBanner(activity: Activity, size: ISBannerSize) = IronSourceBannerLayout(activity, size)

    fun loadBanner(banner: IronSourceBannerLayout, placementName: String) {
        val listener = banner.levelPlayBannerListener ?: return
        val info = served[AD_UNIT.BANNER.name] ?: return listener.onAdLoadFailed(noFill())
        listener.onAdLoaded(info)
        reportImpression(AD_UNIT.BANNER, info)
    }

    fun destroyBanner(banner: IronSourceBannerLayout) {
        banner.isDestroyed = true
        banner.levelPlayBannerListener = null
    }
}
