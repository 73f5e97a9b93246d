/*
 * Connects the StartApp SDK to the mediation framework. initMain converts global targeting into
 * SDK preferences, enables mediation mode, initializes, optionally turns on test ads and applies
 * GDPR consent. It then reports initialization at once, not from a callback. The format init
 * methods pick an id from settings, falling back to the network label, and build a banner agent or
 * a StartAppAdAgent in automatic or rewarded video mode.
 */
package com.velvovik.adapters

import app.startapp.BannerAgent
import app.startapp.StartAppAdAgent
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.ads.interstitials.OverlayActivity
import com.startapp.sdk.adsbase.SDKAdPreferences
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import kotlin.reflect.KClass

class StartIOAdapter : MediationAdapter("StartIO") {

    override val adapterVersion: String
        get() = "5.1.0.0"

    override val requiredVersion: String
        get() = "5.1.0"

    override val verifyError: String?
        get() {
            if (appID.isEmpty()) return "App Id is empty"
            return null
        }

    override val versionAndVerify: String
        get() = StartAppSDK.getVersion()

    override val networkClass: KClass<out Any>
        get() = OverlayActivity::class

    override fun initMain() {
        val context = contextService.context

        val targetingOptions = CAS.targetingOptions
        val sdkPreferences = SDKAdPreferences()
        // Age 0 is left unset; gender 1 maps to male, 2 to female, and any other value leaves
        // gender unset.
        if (targetingOptions.age != 0) sdkPreferences.age = targetingOptions.age
        if (targetingOptions.gender == 1) {
            sdkPreferences.gender = SDKAdPreferences.Gender.MALE
        } else if (targetingOptions.gender == 2) {
            sdkPreferences.gender = SDKAdPreferences.Gender.FEMALE
        }

        // Mediation mode is enabled before init, and test ads are switched on after it only in
        // demo mode.
        StartAppSDK.enableMediationMode(context, "CAS", adapterVersion)
        StartAppSDK.init(context, appID, sdkPreferences, false)

        if (isDemoAdMode) {
            StartAppSDK.setTestAdsEnabled(true)
        }

        // A failure while applying privacy is only logged, so onInitialized is still reached.
        try {
            onUserPrivacyChanged(privacySettings)
        } catch (e: Throwable) {
            warning(e.toString())
        }

        onInitialized()
    }

    override fun onUserPrivacyChanged(privacy: MediationPrivacy) {
        privacy.hasConsentGDPR("StartIO")?.let {
            // Consent is sent only when a GDPR answer is known, stamped with the current time in
            // milliseconds.
            StartAppSDK.setUserConsent(contextService.context, "pas", System.currentTimeMillis(), it)
        }
    }

    override fun prepareSettings(info: MediationInfo) {
        if (appID.isEmpty()) {
            // An app id that is already set is kept; the settings value is read only while it is
            // empty.
            appID = info.readSettings().optString("appId")
        }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent {
        // Heights below 50 defer to the base implementation.
        if (size.height < 50) return super.initBanner(info, size)

        // When "banner_Id" is absent from the settings, the network label is used as the agent's
        // id.
        val id = info.readSettings().optString("banner_Id", info.label)
        return BannerAgent(id)
    }

    override fun initInterstitial(info: MediationInfo): MediationAgent {
        val id = info.readSettings().optString("inter_Id", info.label)
        // Interstitials use automatic mode, while rewarded placements below use rewarded video
        // mode, which also enables the video completion callback.
        return StartAppAdAgent(StartAppAd.AdMode.AUTOMATIC, id)
    }

    override fun initRewarded(info: MediationInfo): MediationAgent {
        val id = info.readSettings().optString("reward_Id", info.label)
        return StartAppAdAgent(StartAppAd.AdMode.REWARDED_VIDEO, id)
    }

    override fun supportBidding(): Int = 0
}
