/*
 * Adapts a HyprMX banner view to the mediation banner agent. requestAd defers to the main thread,
 * where onRequestMainThread builds a HyprMXBannerView sized from sizeId. It registers this agent
 * as both the load listener and the banner listener, starts the load and keeps the view. SDK
 * callbacks are forwarded as base-agent events. disposeAd hands the current view to
 * destroyMainThread, which ends in onDestroyMainThread, before clearing the field.
 */
package com.velvovik.adapters.hyprmx

import com.velvovik.mediation.MediationBannerAgent
import com.hyprmx.android.sdk.banner.HyprMXBannerListener
import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener

internal class HyprMxBannerAgent(
    placementId: String
) : MediationBannerAgent(placementId), HyprMXLoadAdListener, HyprMXBannerListener {

    init {
        // Payment waiting is set at construction; in this agent the paid-revenue event comes from
        // onAdImpression.
        setWaitForPayments(true)
    }

    override var view: HyprMXBannerView? = null

    override fun disposeAd() {
        super.disposeAd()
        // The view is passed before the field is nulled, so the banner being disposed is the one
        // that gets destroyed.
        destroyMainThread(view)
        view = null
    }

    override fun onRequestMainThread() {
        val hyprMxView = HyprMXBannerView(
            context,
            null,
            placementId,
            when (sizeId) {
                // For example, sizeId 2 gives a medium rectangle and 1 gives a leaderboard. Any
                // other value, such as 0, falls through to the standard banner.
                2 -> HyprMXBannerSize.HyprMXAdSizeMediumRectangle
                1 -> HyprMXBannerSize.HyprMXAdSizeLeaderboard
                else -> HyprMXBannerSize.HyprMXAdSizeBanner
            }
        )
        hyprMxView.listener = this
        hyprMxView.layoutParams = createLayoutParams()
        hyprMxView.loadAd(this)
        view = hyprMxView
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onDestroyMainThread(target: Any) {
        super.onDestroyMainThread(target)
        (target as HyprMXBannerView).destroy()
    }

    override fun onAdLoaded(isLoaded: Boolean) {
        if (isLoaded) {
            onAdLoaded()
        } else {
            // A false load result carries no reason, so it is reported with code 3, the code the
            // exchange error mapper gives NO_BIDS.
            onAdFailedToLoad(3)
        }
    }

    override fun onAdLeftApplication(bannerView: HyprMXBannerView) = Unit

    override fun onAdClicked(bannerView: HyprMXBannerView) {
        onAdClicked()
    }

    override fun onAdImpression(bannerView: HyprMXBannerView) {
        onAdRevenuePaid()
    }

    override fun onAdOpened(bannerView: HyprMXBannerView) {
        onAdShown()
    }

    override fun onAdClosed(bannerView: HyprMXBannerView) {
        onAdClosed()
    }
}
