// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.ads.banner

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.model.AdPreferences

interface BannerListener {
    fun onReceiveAd(banner: View)

    fun onFailedToReceiveAd(banner: View?)

    fun onClick(banner: View)
}

/** A banner view; without an ad server it fills only with test ads on. */
abstract class BannerBase(
    context: Context,
    val preferences: AdPreferences,
    private val listener: BannerListener
) : FrameLayout(context) {
    var errorMessage: String? = null
        private set

    fun loadAd(width: Int, height: Int) {
        if (StartAppSDK.testAds) {
            errorMessage = null
            listener.onReceiveAd(this)
        } else {
            errorMessage = "Empty Response"
            listener.onFailedToReceiveAd(this)
        }
    }
}

class Banner(context: Context, preferences: AdPreferences, listener: BannerListener) :
    BannerBase(context, preferences, listener)

/** A 300x250 banner. */
class Mrec(context: Context, preferences: AdPreferences, listener: BannerListener) :
    BannerBase(context, preferences, listener)
