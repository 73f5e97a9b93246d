/*
 * Wraps an InMobi banner in a FrameLayout for mediation. Without a bidding unit, the banner is
 * loaded directly. With one, InMobiBiddingUnit first calls preload, which creates the banner and
 * runs preloadManager.preload, and fetch results go back to that unit. A later request then calls
 * preloadManager.load on the same stored banner. banner and view are shared by both paths,
 * createBanner sets them together, and disposeAd clears them.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import android.widget.FrameLayout
import com.velvovik.mediation.MediationBannerAgent
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

internal class InMobiBannerAgent(
    private val placementId: Long,
    bidding: InMobiBiddingUnit?
) : MediationBannerAgent(placementId.toString()), InMobiBiddingUnit.BiddingAgent {

    private val listener = BannerListener(bidding)
    override var view: FrameLayout? = null
    private var banner: InMobiBanner? = null

    override fun disposeAd() {
        super.disposeAd()
        view = null
        banner?.destroy()
        banner = null
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // The stored banner is reused so the ad loaded here is the one fetched during the bid. A
        // new banner is created only if none exists.
        val loadBanner = banner ?: createBanner(context.applicationContext)
        // Whether a bidding unit was given decides between finishing a preload and a plain load.
        if (listener.bidding != null) {
            loadBanner.preloadManager.load()
        } else {
            loadBanner.load()
        }
    }

    fun createBanner(context: Context): InMobiBanner {
        // Any earlier banner is destroyed before it is replaced. Errors are only logged, so
        // creation still goes ahead.
        banner?.apply {
            try {
                destroy()
            } catch (e: Throwable) {
                warning("Destroy error: $e")
            }
        }
        val loadBanner = InMobiBanner(context, placementId)
        loadBanner.setExtras(InMobiUtils.buildPrivacyMap(privacySettings))
        // Auto refresh is turned off, so new loads happen only through requestAd or preload.
        loadBanner.setEnableAutoRefresh(false)
        loadBanner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF)
        loadBanner.setListener(listener)
        val adSize = createLayoutParams()
        // The banner gets a fixed width and height copied from adSize, while the wrapper layout
        // uses adSize itself.
        loadBanner.layoutParams = FrameLayout.LayoutParams(adSize.width, adSize.height)

        val parent = FrameLayout(context.applicationContext)
        parent.layoutParams = adSize
        parent.addView(loadBanner)
        view = parent
        banner = loadBanner
        return loadBanner
    }

    override fun preload(context: Context, bidding: InMobiBiddingUnit) {
        val loadBanner = banner ?: createBanner(context.applicationContext)
        loadBanner.preloadManager.preload()
    }

    private inner class BannerListener(val bidding: InMobiBiddingUnit?) : BannerAdEventListener() {
        override fun onAdLoadSucceeded(inMobiBanner: InMobiBanner, adMetaInfo: AdMetaInfo) {
            // The creative id is set before onAdLoaded so that it is available when the load is
            // reported.
            creativeIdentifier = adMetaInfo.creativeID
            onAdLoaded()
        }

        override fun onAdLoadFailed(inMobiBanner: InMobiBanner, status: InMobiAdRequestStatus) {
            onAdFailedToLoad(status.message, InMobiUtils.toErrorCategory(status))
        }

        override fun onAdFetchSuccessful(adUnit: InMobiBanner, info: AdMetaInfo) {
            bidding?.onAgentAdLoaded(this@InMobiBannerAgent, info)
        }

        override fun onAdFetchFailed(adUnit: InMobiBanner, status: InMobiAdRequestStatus) {
            bidding?.onAgentAdFailed(this@InMobiBannerAgent, status)
        }

        override fun onAdClicked(bannerAd: InMobiBanner, p1: Map<Any, Any>) {
            onAdClicked()
        }
    }
}
