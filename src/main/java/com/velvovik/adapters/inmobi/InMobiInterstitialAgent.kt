/*
 * Loads and shows an InMobi interstitial for mediation, split like the banner agent into a direct
 * load or a bid preload. The InMobiInterstitial is created against an Activity and stored.
 * onRequestMainThread reuses the stored instance, so a preloaded ad is the one finished with
 * preloadManager.load. showAd shows only when the SDK reports the ad ready. Listener callbacks
 * turn load, display, dismiss, click and reward events into base-agent events and send fetch
 * results to the bidding unit.
 */
package com.velvovik.adapters.inmobi

import android.app.Activity
import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

internal class InMobiInterstitialAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationAgent(placementId.toString()), InMobiBiddingUnit.BiddingAgent {

    private val listener = InterstitialListener(bidding)
    private var interstitial: InMobiInterstitial? = null

    init {
        setShowWithoutNetwork(false)
    }

    fun createInterstitial(activity: Activity): InMobiInterstitial {
        val interstitialAd = InMobiInterstitial(activity, placementId, listener)
        interstitialAd.setExtras(InMobiUtils.buildPrivacyMap(privacySettings))
        interstitial = interstitialAd
        return interstitialAd
    }

    override fun disposeAd() {
        super.disposeAd()
        interstitial = null
    }

    override fun isAdCached(): Boolean {
        // disposeAd clears the interstitial, so after disposal this returns false even if the base
        // state still reports a cached ad.
        return super.isAdCached() && interstitial != null
    }

    override fun onRequestMainThread() {
        // The SDK object needs an Activity, so when nothing is stored yet one comes from
        // findActivity.
        val loadInterstitial = interstitial ?: createInterstitial(findActivity())
        if (listener.bidding != null) {
            loadInterstitial.preloadManager.load()
        } else {
            loadInterstitial.load()
        }
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun showAd(activity: Activity) {
        val showInterstitial = interstitial
        // The safe call combined with == true treats a missing interstitial the same as an ad that
        // is not ready.
        if (showInterstitial?.isReady == true) {
            showInterstitial.show()
        } else {
            onAdNotReadyToShow()
        }
    }

    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        // The preload context is used when it is an Activity; any other context, such as an
        // application context, falls back to findActivity.
        val activity = context as? Activity
        val loadInterstitial = interstitial ?: createInterstitial(activity ?: findActivity())
        loadInterstitial.preloadManager.preload()
    }

    private inner class InterstitialListener(val bidding: InMobiBiddingUnit?) :
        InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            // The creative id is recorded before onAdLoaded so that it is available when the load
            // is reported.
            creativeIdentifier = adMetaInfo.creativeID
            onAdLoaded()
        }

        override fun onAdLoadFailed(inMobiInterstitial: InMobiInterstitial, status: InMobiAdRequestStatus) {
            onAdFailedToLoad(status.message, InMobiUtils.toErrorCategory(status))
        }

        override fun onAdDismissed(inMobiInterstitial: InMobiInterstitial) {
            onAdClosed()
        }

        override fun onAdDisplayFailed(inMobiInterstitial: InMobiInterstitial) {
            // This callback gives no status, so the failure is reported with an empty Exception.
            onAdFailedToShow(Exception())
        }

        override fun onAdDisplayed(inMobiInterstitial: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            onAdShown()
        }

        override fun onAdClicked(inMobiInterstitial: InMobiInterstitial, map: Map<Any, Any>) {
            onAdClicked()
        }

        override fun onAdFetchSuccessful(ad: InMobiInterstitial, info: AdMetaInfo) {
            bidding?.onAgentAdLoaded(this@InMobiInterstitialAgent, info)
        }

        override fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            bidding?.onAgentAdFailed(this@InMobiInterstitialAgent, status)
        }

        override fun onRewardsUnlocked(
            inMobiInterstitial: InMobiInterstitial,
            map: Map<Any, Any>
        ) {
            // Unlocked rewards always count as completion here, unlike the HyprMX agent, which
            // checks the placement type first.
            onAdCompleted()
        }
    }
}
