// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.adsbase

import android.content.Context

/** The SDK's entry point; it keeps what it was handed. */
object StartAppSDK {
    var appId: String? = null
        private set
    var mediation: String? = null
        private set
    var userPreferences: SDKAdPreferences? = null
        private set
    var testAds = false
        private set

    /** The last consent as "<type>=<given>". */
    var consent: String? = null
        private set

    @JvmStatic
    fun getVersion(): String = "5.1.0"

    @JvmStatic
    fun enableMediationMode(context: Context, name: String, version: String) {
        mediation = "$name $version"
    }

    @JvmStatic
    fun init(context: Context, appId: String, preferences: SDKAdPreferences, returnAds: Boolean) {
        this.appId = appId
        userPreferences = preferences
    }

    @JvmStatic
    fun setTestAdsEnabled(enabled: Boolean) {
        testAds = enabled
    }

    @JvmStatic
    fun setUserConsent(context: Context, type: String, timestamp: Long, enabled: Boolean) {
        consent = "$type=$enabled"
    }
}
