// Stand-in for the InMobi SDK: no ad server here. Not the SDK's code.
package com.inmobi.ads

import android.app.Activity
import com.inmobi.ads.listeners.InterstitialAdEventListener

/** A full-screen ad; it loads through its [preloadManager], and a shown ad closes at once. */
class InMobiInterstitial(
    private val activity: Activity,
    placementId: Long,
    private val listener: InterstitialAdEventListener
) {
    private var ad: AdMetaInfo? = null
    private var extras: Map<String, String>? = null

    val isReady: Boolean get() = ad != null

    val preloadManager = PreloadManager(placementId, { info, status ->
        if (info != null) listener.onAdFetchSuccessful(this, info) else listener.onAdFetchFailed(this, status)
    }, { info, status ->
        ad = info
        if (info != null) listener.onAdLoadSucceeded(this, info) else listener.onAdLoadFailed(this, status)
    })

    fun setExtras(extras: Map<String, String>?) {
        this.extras = extras
    }

    fun load() = preloadManager.load()

    fun show() {
        val shown = ad ?: return listener.onAdDisplayFailed(this)
        ad = null
        listener.onAdDisplayed(this, shown)
        listener.onAdDismissed(this)
    }
}
