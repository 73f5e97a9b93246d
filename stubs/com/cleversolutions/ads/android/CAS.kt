// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads.android

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.TargetingOptions

object CAS {
    @JvmStatic
    val targetingOptions = TargetingOptions()

    @JvmStatic
    fun getSDKVersion(): String = "3.9.4"

    @JvmStatic
    fun buildManager(): ManagerBuilder = ManagerBuilder()

    class ManagerBuilder {
        private val types = mutableSetOf<AdType>()

        fun withAdTypes(vararg adTypes: AdType): ManagerBuilder = apply { types.addAll(adTypes) }

        /** No ad server here: every interstitial request fails with no fill. */
        fun initialize(context: Context): MediationManager = object : MediationManager {
            override fun isEnabled(type: AdType): Boolean = type in types

            override fun showInterstitial(activity: Activity, callback: AdCallback?) {
                callback?.onShowFailed("No Fill")
            }
        }
    }
}
