/*
 * Adapts one StartApp full-screen ad, interstitial or rewarded video depending on adMode, to the
 * mediation agent lifecycle. requestAd builds preferences, creates and stores a StartAppAd, and
 * registers this object as the load listener. The SDK then calls the listener overrides, which
 * forward to the base agent's load, show, click, close and completion events. showAd and
 * isAdCached depend on the stored ad, which disposeAd clears.
 */
package app.startapp

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppAd.AdMode
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import com.startapp.sdk.adsbase.adlisteners.VideoListener

class StartAppAdAgent(
    private val adMode: AdMode,
    tag: String
) : MediationAgent(tag), AdEventListener, AdDisplayListener, VideoListener {

    private var ad: StartAppAd? = null

    override fun onReceiveAd(ad: Ad) {
        // The creative identifier is set before onAdLoaded so it is already present when the load
        // is reported.
        setCreativeIdentifier(ad.adId)
        onAdLoaded()
    }

    override fun onFailedToReceiveAd(ad: Ad?) {
        reportLoadFailure(ad?.errorMessage)
    }

    override fun adClicked(ad: Ad?) {
        onAdClicked()
    }

    override fun adDisplayed(ad: Ad?) {
        onAdShown()
    }

    override fun adHidden(ad: Ad?) {
        onAdClosed()
    }

    override fun adNotDisplayed(ad: Ad?) {
        // Falls back to "Internal" when either the ad or its error message is null.
        onAdFailedToShow(Exception(ad?.errorMessage ?: "Internal"))
    }

    override fun onVideoCompleted() {
        onAdCompleted()
    }

    override fun disposeAd() {
        super.disposeAd()
        ad?.setVideoListener(null)
        ad = null
    }

    override fun requestAd() {
        val preferences = createPreferences()
        if (adMode == AdMode.REWARDED_VIDEO) {
            preferences.type = Ad.AdType.REWARDED_VIDEO
        }
        if (adSettings.mutedAdSounds) {
            preferences.muteVideo()
        }
        val newAd = StartAppAd(contextService.context)
        // Only rewarded ads get the video listener, so onVideoCompleted, and with it
        // onAdCompleted, can only fire in that mode.
        if (adMode == AdMode.REWARDED_VIDEO) {
            newAd.setVideoListener(this)
        }
        ad = newAd
        newAd.loadAd(adMode, preferences, this)
    }

    override fun isAdCached(): Boolean {
        // After disposeAd clears the stored ad this reports false whatever the base class says.
        return super.isAdCached() && ad != null
    }

    override fun showAd(activity: Activity) {
        // Copied into a local so the null and ready checks and the show call all use one stable
        // reference of the mutable property.
        val ad = ad
        if (ad != null && ad.isReady) {
            ad.setContext(activity)
            ad.showAd(this)
        } else {
            onAdNotReadyToShow()
        }
    }
}
