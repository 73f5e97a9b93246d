// Stand-in for the HyprMX SDK: no ad server here. Not the SDK's code.
package com.hyprmx.android.sdk.placement

import com.hyprmx.android.sdk.core.HyprMXErrors

enum class PlacementType { INTERSTITIAL, REWARDED, INVALID }

/**
 * A full-screen placement. It loads an ad only when a test or the example set [fill]; a shown ad
 * plays to its end at once.
 */
class Placement(val name: String, val type: PlacementType, var fill: Boolean = false) {
    var isAdAvailable = false
        private set
    var placementExpiryListener: HyprMXPlacementExpiryListener? = null

    fun loadAd(listener: HyprMXLoadAdListener) {
        isAdAvailable = fill
        listener.onAdLoaded(fill)
    }

    fun showAd(listener: HyprMXShowListener) {
        if (!isAdAvailable) {
            listener.onAdDisplayError(this, HyprMXErrors.DISPLAY_ERROR)
            return
        }
        isAdAvailable = false
        listener.onAdStarted(this)
        listener.onAdImpression(this)
        if (listener is HyprMXRewardedShowListener) listener.onAdRewarded(this, "coins", 10)
        listener.onAdClosed(this, true)
    }
}

interface HyprMXLoadAdListener {
    fun onAdLoaded(isAdAvailable: Boolean)
}

interface HyprMXShowListener {
    fun onAdStarted(placement: Placement)

    fun onAdClosed(placement: Placement, finished: Boolean)

    fun onAdDisplayError(placement: Placement, hyprMXError: HyprMXErrors)

    fun onAdImpression(placement: Placement)
}

interface HyprMXRewardedShowListener : HyprMXShowListener {
    fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int)
}

interface HyprMXPlacementExpiryListener {
    fun onAdExpired(placement: Placement)
}
