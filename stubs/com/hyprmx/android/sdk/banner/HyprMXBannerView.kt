// Stand-in for the HyprMX SDK: no ad server here. Not the SDK's code.
package com.hyprmx.android.sdk.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener

enum class HyprMXBannerSize(val width: Int, val height: Int) {
    HyprMXAdSizeBanner(320, 50),
    HyprMXAdSizeLeaderboard(728, 90),
    HyprMXAdSizeMediumRectangle(300, 250)
}

interface HyprMXBannerListener {
    fun onAdClicked(bannerView: HyprMXBannerView)

    fun onAdOpened(bannerView: HyprMXBannerView)

    fun onAdClosed(bannerView: HyprMXBannerView)

    fun onAdLeftApplication(bannerView: HyprMXBannerView)

    fun onAdImpression(bannerView: HyprMXBannerView)
}

/** A banner; it fills only for a placement a test or the example set to fill in [HyprMX.placements]. */
class HyprMXBannerView(
    context: Context,
    attrs: AttributeSet?,
    val placementName: String,
    val adSize: HyprMXBannerSize
) : FrameLayout(context, attrs) {
    var listener: HyprMXBannerListener? = null
    var isDestroyed = false
        private set

    fun loadAd(listener: HyprMXLoadAdListener) {
        listener.onAdLoaded(!isDestroyed && HyprMX.placements[placementName]?.fill == true)
    }

    fun destroy() {
        isDestroyed = true
        listener = null
    }
}
