/*
 * Shared setup for the ad adapter tests. hostAds resets the static state kept by the ad SDK
 * classes and by Session, then builds a new activity and points Session's context service at it,
 * so each test starts from defaults. hosted sets on an agent the network entry and ad type, and
 * ListenerLog collects banner callbacks as strings in call order for assertions.
 */
package com.velvovik

import android.app.Activity
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.hyprmx.android.sdk.core.HyprMX
import com.inmobi.ads.PreloadManager
import com.ironsource.mediationsdk.IronSource
import com.startapp.sdk.adsbase.StartAppSDK
import com.velvovik.adapters.ironsource.IronSourceUtils
import com.velvovik.internal.consent.ConsentStorage
import com.velvovik.internal.consent.DialogFactory
import com.velvovik.internal.services.AdsSettings
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASAnalytics
import org.robolectric.Robolectric

/** Clears what the stand-ins keep between tests and hosts the ad code in a new activity. */
fun hostAds(): Activity {
    // All resets run before the activity is built, and the context service is set last, once setup
    // has finished.
    Session.settings = AdsSettings()
    Session.privacy = MediationPrivacy()
    Session.impressions.clear()
    Session.paused = false
    Session.suppressed = false
    CASAnalytics.events.clear()
    CASAnalytics.enabledMask = 0
    // The shared targeting object is reset field by field rather than replaced.
    CAS.targetingOptions.apply { age = 0; gender = 0; keywords = null; location = null }
    StartAppSDK.setTestAdsEnabled(false)
    HyprMX.placements.clear()
    PreloadManager.bids.clear()
    IronSource.served.clear()
    IronSourceUtils.lastAgent = null
    DialogFactory.builder = null
    ConsentStorage.preferencesRef = null
    // setup drives the plain activity through create, start and resume.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // The session keeps both the application and the activity of this test.
    Session.contextService.context = activity.application
    Session.contextService.activity = activity
    return activity
}

/** Gives an agent the network entry and format the manager would. */
fun <T : MediationAgent> T.hosted(network: String, type: AdType, settings: String = "{}") = apply {
    // The label is fixed; settings default to an empty JSON object.
    networkInfo = MediationInfo(network, "label", settings)
    adType = type
}

/** Records what reaches a banner's listener. */
class ListenerLog : AdViewListener {
    /**
     * Failures are stored as "failed" followed by the error code.
     */
    val events = mutableListOf<String>()

    override fun onAdViewLoaded(view: CASBannerView) {
        events += "loaded"
    }

    override fun onAdViewFailed(view: CASBannerView, error: AdError) {
        events += "failed ${error.code}"
    }

    override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {
        events += "presented"
    }

    override fun onAdViewClicked(view: CASBannerView) {
        events += "clicked"
    }
}
