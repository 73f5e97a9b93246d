// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.internal.services

import android.app.Activity
import android.content.Context
import com.velvovik.internal.content.CreativeInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.sdk.base.CASAnalytics
import java.text.DecimalFormat

/** The SDK's state shared by every manager: context, settings, privacy and impressions. */
object Session {
    val contextService = ContextService()
    var settings = AdsSettings()
    var privacy = MediationPrivacy()
    val analytics get() = CASAnalytics
    var verboseLogs = false
    var paused = false
    var suppressed = false
    val formatForPrice = DecimalFormat("0.00####")

    /** Each recorded impression as "<ad type> <revenue>". */
    val impressions = mutableListOf<String>()

    fun isPaused() = paused

    fun isSuppressed() = suppressed

    fun recordImpression(info: CreativeInfo, adType: String) {
        impressions += "$adType ${formatForPrice.format(info.revenue)}"
    }
}

class ContextService {
    lateinit var context: Context
    var activity: Activity? = null
}

class AdsSettings {
    var debugMode = false
    var mutedAdSounds = false

    /** 1 turns the consent flow off. */
    var consentFlowMode = 0

    /** "gdpr", "ccpa" or another regulation of the user's region; null when unknown. */
    var regulation: String? = null
    var appliesGDPR = false

    /** The stored consent: 1 accepted, 2 declined, 0 unknown. */
    var consentStatus = 0

    fun isAppliesGDPR() = appliesGDPR
}
