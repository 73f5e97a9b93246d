// Stand-in for the InMobi SDK: no ad server here. Not the SDK's code.
package com.inmobi.ads

import android.content.Context
import android.widget.FrameLayout
import com.inmobi.ads.listeners.BannerAdEventListener

/** A banner view; it loads through its [preloadManager]. */
class InMobiBanner(context: Context, placementId: Long) : FrameLayout(context) {
    enum class AnimationType { ANIMATION_OFF }

    private var listener: BannerAdEventListener? = null
    private var extras: Map<String, String>? = null
    var isAutoRefresh = true
        private set
    var isDestroyed = false
        private set

    val preloadManager = PreloadManager(placementId, { info, status ->
        if (info != null) listener?.onAdFetchSuccessful(this, info) else listener?.onAdFetchFailed(this, status)
    }, { info, status ->
        if (info != null) listener?.onAdLoadSucceeded(this, info) else listener?.onAdLoadFailed(this, status)
    })

    fun setListener(listener: BannerAdEventListener) {
        this.listener = listener
    }

    fun setExtras(extras: Map<String, String>?) {
        this.extras = extras
    }

    /**
     * Only the flag is kept, and this stub never refreshes; the SDK reloads an auto-refreshing
     * banner on its refresh interval.
     */
    fun setEnableAutoRefresh(enabled: Boolean) {
        isAutoRefresh = enabled
    }

    fun setAnimationType(type: AnimationType) {}

    fun load() = preloadManager.load()

    fun destroy() {
        isDestroyed = true
        listener = null
    }
}
