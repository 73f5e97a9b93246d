/*
 * Banner agents for IronSource. A request drops any earlier banner, marks the agent as the most
 * recent one, listens for impressions and loads a new banner view. SDK callbacks store the load's
 * ad info in the agent's BiddingState and forward loads, failures and clicks to the mediation base
 * class. BannerBiddingAgent keeps that flow but builds a LevelPlayBannerAdView and converts its
 * errors to the common reporting path. disposeAd undoes the listener, the lastAgent mark, the view
 * and the stored info.
 */
package com.velvovik.adapters.ironsource

import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.banner.LevelPlayBannerAdView
import com.unity3d.mediation.banner.LevelPlayBannerAdViewListener

/**
 * A banner of IronSource mediation, sized by IronSourceUtils.toBannerSize. The banner that loaded
 * last is IronSourceUtils.lastAgent, and banner impressions are reported for it alone.
 */
open class BannerAgent(placementId: String, protected val state: BiddingState = BiddingState()) :
    MediationBannerAgent(placementId), BiddingAgent by state, LevelPlayBannerListener,
    ImpressionDataListener {

    override var view: FrameLayout? = null

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        destroyView()
        // Set before loading so that impressions arriving for this banner pass the check in
        // onImpressionSuccess; a later request by another banner takes the mark over.
        IronSourceUtils.lastAgent = this
        IronSource.addImpressionDataListener(this)
        loadView()
    }

    protected open fun loadView() {
        val banner = IronSource.createBanner(findActivity(), IronSourceUtils.toBannerSize(this))
        banner.levelPlayBannerListener = this
        // Assigned before loadBanner so destroyView can release the banner even if the load fails.
        view = banner
        IronSource.loadBanner(banner, placementId)
    }

    protected open fun destroyView() {
        (view as? IronSourceBannerLayout)?.let(IronSource::destroyBanner)
        view = null
    }

    override fun onAdLoaded(adInfo: AdInfo) {
        state.loadedInfo = adInfo
        onAdLoaded()
    }

    override fun onAdLoadFailed(error: IronSourceError) {
        IronSourceUtils.reportLoadError(this, error)
    }

    override fun onAdClicked(adInfo: AdInfo) {
        onAdClicked()
    }

    override fun onImpressionSuccess(impressionData: ImpressionData) {
        // The impression listener is process-wide, so every registered banner hears every
        // impression; with banners A then B requested, only B reports.
        if (IronSourceUtils.lastAgent === this) {
            IronSourceUtils.reportImpression(this, impressionData)
        }
    }

    override fun disposeAd() {
        super.disposeAd()
        IronSource.removeImpressionDataListener(this)
        // Cleared only while it still points here, so disposing an older banner leaves a newer
        // banner's mark intact.
        if (IronSourceUtils.lastAgent === this) IronSourceUtils.lastAgent = null
        destroyView()
        state.clear()
    }
}

/** A banner of a LevelPlay ad unit (16-character ids), priced from its LevelPlay ad info. */
class BannerBiddingAgent(adUnitId: String) : BannerAgent(adUnitId), LevelPlayBannerAdViewListener {

    override fun loadView() {
        val banner = LevelPlayBannerAdView(context, placementId)
        banner.setBannerListener(this)
        banner.layoutParams = createLayoutParams()
        view = banner
        banner.loadAd()
    }

    override fun destroyView() {
        (view as? LevelPlayBannerAdView)?.destroy()
        view = null
    }

    override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
        state.loadedLevelPlayInfo = adInfo
        onAdLoaded()
    }

    override fun onAdLoadFailed(error: LevelPlayAdError) {
        IronSourceUtils.reportLoadError(this, IronSourceError(error.errorCode, error.errorMessage))
    }

    override fun onAdClicked(adInfo: LevelPlayAdInfo) {
        onAdClicked()
    }
}
