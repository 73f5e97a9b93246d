/*
 * Connects the HyprMX SDK to the mediation framework. prepareSettings fills the app id, and
 * verifyError gates setup on it and on the OS version. initMain pushes debug and privacy settings
 * and then starts SDK initialization with this adapter as listener, and onInitialized reports the
 * result back, reapplying privacy on success. The format init methods create banner or placement
 * agents from per-format ids read from the network settings. Consent sent to the SDK is derived
 * from CCPA and GDPR flags by resolveConsentStatus.
 */
package com.velvovik.adapters

import android.os.Build
import com.velvovik.adapters.hyprmx.HyprMxBannerAgent
import com.velvovik.adapters.hyprmx.HyprMxPlacementAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.hyprmx.android.sdk.activity.HyprMXRequiredInformationActivity
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.core.HyprMXIf
import com.hyprmx.android.sdk.core.HyprMXState
import com.hyprmx.android.sdk.core.InitResult
import com.hyprmx.android.sdk.placement.PlacementType
import com.hyprmx.android.sdk.utility.HyprMXLog
import kotlin.reflect.KClass

class HyprMXAdapter : MediationAdapter("HyprMX"), HyprMXIf.HyprMXInitializationListener {

    override val adapterVersion: String
        get() = "6.4.2.0"

    override val requiredVersion: String
        get() = "6.4.2"

    override val verifyError: String?
        get() {
            // The empty app id is checked first, so a device below API 28 with no app id reports
            // the app id error.
            if (appID.isEmpty()) return "App Id is empty"
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return "HyprMX requires Android OS version API 28 or newer"
            }
            return null
        }

    override val versionAndVerify: String
        get() = getConstValue("com.hyprmx.android.sdk.utility.HyprMXProperties", "version")

    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            // An app id that is already set is kept; the settings value is read only while it is
            // empty.
            appID = info.readSettings().optString("appId")
        }
    }

    override fun onDebugModeChanged(debug: Boolean) {
        HyprMXLog.enableDebugLogs(debug)
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        HyprMX.setConsentStatus(resolveConsentStatus())
        // Age restriction is sent only when a COPPA value is known; a null value skips the call.
        privacy.isAppliesCOPPA("HyprMX")?.let {
            HyprMX.setAgeRestrictedUser(it)
        }
    }

    override fun initMain() {
        val context = contextService.context
        // Debug and privacy settings are applied before initialize so the SDK has them from the
        // start.
        onDebugModeChanged(settings.debugMode)
        onUserPrivacyChanged(privacySettings)
        with(HyprMX) {
            setMediationProvider("cas_ai", CAS.getSDKVersion(), adapterVersion)
            // Inside with(HyprMX), this would refer to HyprMX, so the adapter is named explicitly
            // as the initialization listener.
            initialize(context, appID, this@HyprMXAdapter)
        }
    }

    override val isInitialized: Boolean
        get() = HyprMX.getInitializationState() == HyprMXState.INITIALIZATION_COMPLETE

    override val networkClass: KClass<*>
        get() = HyprMXRequiredInformationActivity::class

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Height 250 or more picks "IdMREC", 50 to 249 picks "Id", and below 50 defers to the base
        // implementation.
        if (size.height < 50) return super.initBanner(info, size)

        val settings = info.readSettings()
        return if (size.height > 249) {
            HyprMxBannerAgent(settings.bannerId("IdMREC"))
        } else {
            HyprMxBannerAgent(settings.bannerId("Id"))
        }
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        return HyprMxPlacementAgent(info.readSettings().interId("Id"), PlacementType.INTERSTITIAL)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        return HyprMxPlacementAgent(info.readSettings().rewardId("Id"), PlacementType.REWARDED)
    }

    private fun resolveConsentStatus(): ConsentStatus {
        // First check if configured CCPA consent has top priority over other settings
        val isOutSaleCCPA = privacySettings.isOutSaleCCPA("HyprMX")
        if (isOutSaleCCPA == null || !isOutSaleCCPA) {
            val isGDPRAgree = privacySettings.hasConsentGDPR("HyprMX")
            // GDPR is only applied if CCPA is false
            if (isGDPRAgree != null) return toHyprConsent(isGDPRAgree)
        } else {
            // Opting out of sale under CCPA declines consent
            return toHyprConsent(false)
        }
        return ConsentStatus.CONSENT_STATUS_UNKNOWN
    }

    override fun onInitialized(initResult: InitResult) {
        // A successful result reapplies privacy and reports a null error, a failure passes the SDK
        // message, and the 10 is passed unchanged in both cases.
        onInitialized(
            if (initResult.isSuccess) {
                onUserPrivacyChanged(privacySettings)
                null
            } else initResult.message,
            10
        )
    }

    override fun supportBidding(): Int = 0
}

/**
 * Maps a known consent answer to given or declined; the unknown case is handled by the caller.
 */
private fun toHyprConsent(consentAgree: Boolean) = if (consentAgree) {
    ConsentStatus.CONSENT_GIVEN
} else {
    ConsentStatus.CONSENT_DECLINED
}
