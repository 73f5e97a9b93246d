// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.adsbase

import android.app.Activity
import android.content.Context
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.adlisteners.VideoListener
import com.startapp.sdk.adsbase.model.AdPreferences

/**
 * A full-screen ad. Without an ad server a load fills only with test ads on; a shown ad plays to
 * its end at once.
 */
class StartAppAd(private var context: Context) {
    enum class AdMode { AUTOMATIC, REWARDED_VIDEO }

    private var videoListener: VideoListener? = null
    private var ad: Ad? = null
    var preferences: AdPreferences? = null
        private set

    val isReady: Boolean get() = ad != null

    fun setVideoListener(listener: VideoListener?) {
        videoListener = listener
    }

    fun setContext(activity: Activity) {
        context = activity
    }

    fun loadAd(mode: AdMode, preferences: AdPreferences, listener: AdEventListener) {
        this.preferences = preferences
        if (StartAppSDK.testAds) {
            val loaded = Ad("test-" + mode.name.lowercase(), null)
            ad = loaded
            listener.onReceiveAd(loaded)
        } else {
            listener.onFailedToReceiveAd(Ad(null, "Empty Response"))
        }
    }

    fun showAd(listener: AdDisplayListener): Boolean {
        val shown = ad ?: run {
            listener.adNotDisplayed(Ad(null, "Ad is not ready"))
            return false
        }
        ad = null
        listener.adDisplayed(shown)
        videoListener?.onVideoCompleted()
        listener.adHidden(shown)
        return true
    }
}
