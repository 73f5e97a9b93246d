// Stand-in for the ad-mediation SDK (CAS), its adapter API: no ad server here. Not the SDK's code.
package com.velvovik.mediation

import com.cleversolutions.ads.AdSize
import com.velvovik.internal.services.Session
import kotlin.reflect.KClass

/** A network adapter: verifies and initializes the network and creates its agents. */
abstract class MediationAdapter(val network: String) {
    abstract val adapterVersion: String
    abstract val requiredVersion: String
    abstract val verifyError: String?
    abstract val versionAndVerify: String
    abstract val networkClass: KClass<*>

    open val isInitialized: Boolean get() = initialized

    private var initialized = false

    var appID: String = ""
    var isDemoAdMode = false

    val contextService get() = Session.contextService
    val settings get() = Session.settings
    val privacySettings get() = Session.privacy

    /** What the adapter reported: init results and warnings. */
    val reports = mutableListOf<String>()

    abstract fun prepareSettings(info: MediationInfo)

    abstract fun initMain()

    abstract fun supportBidding(): Int

    open fun onDebugModeChanged(debug: Boolean) {}

    abstract fun onUserPrivacyChanged(privacy: MediationPrivacy)

    open fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent =
        throw NotImplementedError("$network has no banner of ${size.width}x${size.height}")

    abstract fun initInterstitial(info: MediationInfo): MediationAgent

    abstract fun initRewarded(info: MediationInfo): MediationAgent

    /** A null [error] reports success. */
    fun onInitialized(error: String? = null, code: Int = 0) {
        initialized = error == null
        reports += if (error == null) "initialized" else "init failed: $error (code $code)"
    }

    fun warning(message: String) {
        reports += "warning: $message"
    }

    /** A static field of a network class, read by reflection; empty when it is missing. */
    fun getConstValue(className: String, field: String): String = try {
        Class.forName(className).getField(field).get(null).toString()
    } catch (e: ReflectiveOperationException) {
        ""
    }
}
