// Stand-in for the ad-mediation SDK (CAS), internal part: no analytics service here. Not the SDK's code.
package com.velvovik.sdk.base

import android.os.Bundle

/** The analytics the SDK sends events to; the events are kept in [events]. */
object CASAnalytics {
    const val eventNameForMediation = "cas_mediation"

    /** Bits of the events to send: 1 full-screen ads, 2 banners, 4 the last-page ad. */
    var enabledMask = 0
    val events = mutableListOf<Pair<String, Bundle>>()

    fun logEvent(name: String, data: Bundle) {
        events += name to data
    }
}
