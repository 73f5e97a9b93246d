// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.internal.impl

import android.content.Context
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.mediation.AdController
import com.velvovik.mediation.MediationAgent

/** The banner view the app places; it shows one banner content at a time and tells its adListener. */
class BannerContainer(context: Context) : CASBannerView(context) {
    var size: AdSize = AdSize.BANNER

    /** Seconds a banner stays before the next one loads; 0 never reloads. */
    var refreshInterval = 30

    /** True while a new ad loads for this container. */
    var inLoadedState = false
    var loadRequests = 0

    /** Asks the manager for the next banner. */
    fun tryLoadAd() {
        inLoadedState = true
        loadRequests++
    }

    fun onAdContentReady(agent: MediationAgent, controller: AdController) {
        inLoadedState = false
        adListener?.onAdViewLoaded(this)
    }

    fun destroyAdViewAndCallError(code: Int, notify: Boolean) {
        inLoadedState = false
        removeAllViews()
        if (notify) adListener?.onAdViewFailed(this, AdError(code, "Banner error $code"))
    }
}
