// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.adsbase.model

import com.startapp.sdk.adsbase.Ad

/** What one request asks for. */
class AdPreferences {
    var minCpm: Double? = null
    var adTag: String? = null
    var placementId: String? = null
    var keywords: String? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var type: Ad.AdType? = null
    var isVideoMuted = false
        private set

    fun muteVideo() {
        isVideoMuted = true
    }
}
