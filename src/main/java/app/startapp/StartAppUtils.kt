/*
 * Shared helpers for the StartApp agents. They build request preferences from agent and global
 * targeting settings, and turn a load-failure message into a mediation error code after resetting
 * the SDK's auto-load counters.
 */
package app.startapp

import com.velvovik.mediation.MediationAgent
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.adsbase.model.AdPreferences
import com.startapp.sdk.adsbase.remoteconfig.MetaData

// Resets the SDK's auto-load stop counters through reflection
fun MediationAgent.disableAutoLoad() {
    val metaData = MetaData.C()
    val limit = metaData.W()
    val cache = metaData.X()
    // Each field is zeroed only when its value read above is positive, and a failing reflective
    // write is logged as a warning without stopping the other one.
    if (limit > 0) {
        try {
            val field = metaData.javaClass.getDeclaredField("stopAutoLoadAmount")
            field.isAccessible = true
            field.setInt(metaData, 0)
            field.isAccessible = false
        } catch (e: Throwable) {
            warning(e.toString())
        }
    }
    if (cache > 0) {
        try {
            val field = metaData.javaClass.getDeclaredField("stopAutoLoadPreCacheAmount")
            field.isAccessible = true
            field.setInt(metaData, 0)
            field.isAccessible = false
        } catch (e: Throwable) {
            warning(e.toString())
        }
    }
}

fun MediationAgent.reportLoadFailure(message: String?) {
    // Every failure resets the counters first, whichever code is then reported.
    disableAutoLoad()
    // A null message reports code 0 alone; text containing "204" or "Empty Response" reports code
    // 3 without the text; exactly "serving ads disabled" gives code 6 with the text; anything else
    // gives code 0 with the text.
    if (message == null) {
        onAdFailedToLoad(0)
    } else if (message.contains("204") || message.contains("Empty Response")) {
        onAdFailedToLoad(3)
    } else if (message == "serving ads disabled") {
        onAdFailedToLoad(message, 6)
    } else {
        onAdFailedToLoad(message, 0)
    }
}

fun MediationAgent.createPreferences(): AdPreferences {
    val preferences = AdPreferences()
    // A zero or negative cpm leaves minCpm unset.
    if (cpm > 0.0) {
        preferences.minCpm = cpm
    }
    preferences.adTag = placementId
    preferences.placementId = networkInfo.label

    CAS.targetingOptions.let { options ->
        options.keywords?.let {
            // For example, keywords ["sport", "news"] become "sport,news".
            preferences.keywords = it.joinToString(",")
        }
        // Coordinates are set only when a location is present.
        options.location?.let {
            preferences.latitude = it.latitude
            preferences.longitude = it.longitude
        }
    }

    return preferences
}
