/*
 * Full-screen IronSource agents. Subclasses supply the SDK's load, readiness and show calls, and
 * FullscreenAgent handles what they share. A load callback stores the ad info in BiddingState and
 * reports the load. A show requires SDK readiness and points the SDK at the given activity. The
 * agent then listens for impressions until the show fails, the ad closes or the agent is disposed.
 * InterstitialAgent and RewardedVideoAgent differ only in their SDK calls and their click and
 * reward callbacks.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener

/**
 * A full-screen ad of IronSource mediation. The mediation holds one ad of each unit, so the
 * listener is set again before every load and show. Impressions are heard only while shown.
 */
abstract class FullscreenAgent(placementId: String, protected val state: BiddingState) :
    MediationAgent(placementId), BiddingAgent by state, ImpressionDataListener {

    protected abstract fun isReady(): Boolean

    protected abstract fun show()

    /**
     * Both must hold. For example, when the base class still counts a load but the SDK reports no
     * ready ad, the agent is not cached.
     */
    override fun isAdCached(): Boolean {
        return super.isAdCached() && isReady()
    }

    override fun showAd(activity: Activity) {
        if (!isReady()) {
            onAdNotReadyToShow()
            return
        }
        // Tells the SDK's context provider which activity to present on before showing.
        ContextProvider.getInstance().updateActivity(activity)
        IronSource.addImpressionDataListener(this)
        show()
    }

    fun onAdReady(adInfo: AdInfo) {
        state.loadedInfo = adInfo
        onAdLoaded()
    }

    fun onAdLoadFailed(error: IronSourceError) {
        IronSourceUtils.reportLoadError(this, error)
    }

    fun onAdOpened(adInfo: AdInfo) {
        onAdShown()
    }

    fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo?) {
        // Stop hearing impressions once no ad is on screen; the show path adds the listener again.
        IronSource.removeImpressionDataListener(this)
        onAdFailedToShow(Exception(error.errorMessage))
    }

    fun onAdClosed(adInfo: AdInfo) {
        IronSource.removeImpressionDataListener(this)
        onAdClosed()
    }

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        IronSourceUtils.reportImpression(this, impressionData)
    }

    override fun disposeAd() {
        super.disposeAd()
        IronSource.removeImpressionDataListener(this)
        state.clear()
    }
}

class InterstitialAgent(placementId: String) :
    FullscreenAgent(placementId, BiddingState()), LevelPlayInterstitialListener {

    /**
     * Neither load call takes the placement; placementId is used only when showing.
     */
    override fun requestAd() {
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.loadInterstitial()
    }

    override fun isReady() = IronSource.isInterstitialReady()

    override fun show() {
        IronSource.setLevelPlayInterstitialListener(this)
        IronSource.showInterstitial(placementId)
    }

    override fun onAdClicked(adInfo: AdInfo) {
        onAdClicked()
    }
}

class RewardedVideoAgent(placementId: String) :
    FullscreenAgent(placementId, BiddingState()), LevelPlayRewardedVideoManualListener {

    override fun requestAd() {
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.loadRewardedVideo()
    }

    override fun isReady() = IronSource.isRewardedVideoAvailable()

    override fun show() {
        IronSource.setLevelPlayRewardedVideoManualListener(this)
        IronSource.showRewardedVideo(placementId)
    }

    override fun onAdClicked(placement: Placement, adInfo: AdInfo) {
        onAdClicked()
    }

    /**
     * A granted reward is reported as the ad completing.
     */
    override fun onAdRewarded(placement: Placement, adInfo: AdInfo) {
        onAdCompleted()
    }
}
