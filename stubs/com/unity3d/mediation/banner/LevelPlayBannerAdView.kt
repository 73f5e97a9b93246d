// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.unity3d.mediation.banner

import android.content.Context
import android.widget.FrameLayout
import com.ironsource.mediationsdk.IronSource
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

interface LevelPlayBannerAdViewListener {
    fun onAdLoaded(adInfo: LevelPlayAdInfo)

    fun onAdLoadFailed(error: LevelPlayAdError)

    fun onAdClicked(adInfo: LevelPlayAdInfo)
}

/** A banner of a LevelPlay ad unit; it fills only for an ad unit id in [IronSource.served]. */
class LevelPlayBannerAdView(context: Context, val adUnitId: String) : FrameLayout(context) {
    private var listener: LevelPlayBannerAdViewListener? = null
    var isDestroyed = false
        private set

    fun setBannerListener(listener: LevelPlayBannerAdViewListener) {
        this.listener = listener
    }

    fun loadAd() {
        val listener = listener ?: return
        val info = IronSource.served[adUnitId]
            ?: return listener.onAdLoadFailed(LevelPlayAdError(adUnitId, 509, "No ads to show"))
        listener.onAdLoaded(
            LevelPlayAdInfo(adUnitId, info.adNetwork, info.instanceId, info.revenue ?: 0.0, info.precision, info.encryptedCPM)
        )
        IronSource.reportImpression(IronSource.AD_UNIT.BANNER, info)
    }

    fun destroy() {
        isDestroyed = true
        listener = null
    }
}
