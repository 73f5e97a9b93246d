/*
 * Tests of the HyprMX adapter. Settings parsed from a MediationInfo JSON feed initialisation and
 * choose the placement id each agent gets, the session's privacy flags decide the consent status
 * passed to HyprMX, and placement and banner agents are taken through load, show, expiry and
 * dispose. Agents and the adapter record each outcome in reports as a string, which the tests
 * compare directly.
 */
package com.velvovik.adapters

import android.app.Activity
import android.app.Application
import com.cleversolutions.ads.AdSize
import com.hyprmx.android.sdk.banner.HyprMXBannerSize
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType
import com.velvovik.adapters.hyprmx.HyprMxBannerAgent
import com.velvovik.adapters.hyprmx.HyprMxPlacementAgent
import com.velvovik.hostAds
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HyprMXAdapterTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = hostAds()
    }

    @Test
    fun initsWithPrivacyAndCreatesAgentsBySize() {
        // appId is the distributor id; the banner keys split into a plain banner id and a medium
        // rectangle id.
        val info = MediationInfo("HyprMX", "label",
            """{"appId":"d1","banner_Id":"b","banner_IdMREC":"m","inter_Id":"i","reward_Id":"r"}""")
        val adapter = HyprMXAdapter()
        adapter.prepareSettings(info)
        assertNull(adapter.verifyError)
        // prepareSettings leaves verifyError null and versionAndVerify reports the SDK version.
        assertEquals("6.4.2", adapter.versionAndVerify)
        // COPPA is set before initMain, so the adapter passes ageRestricted true to HyprMX.
        Session.privacy.appliesCOPPA = true
        adapter.initMain()

        assertEquals(listOf("initialized"), adapter.reports)
        assertTrue(adapter.isInitialized)
        assertEquals(true, HyprMX.ageRestricted)
        assertEquals("cas_ai 3.9.4 6.4.2.0", HyprMX.mediationProvider)
        // MEDIUM_RECTANGLE takes banner_IdMREC, while LEADERBOARD takes banner_Id.
        assertEquals("m", adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE).placementId)
        assertEquals("b", adapter.initBanner(info, AdSize.LEADERBOARD).placementId)
        assertEquals("i", adapter.initInterstitial(info).placementId)
        assertEquals("r", adapter.initRewarded(info).placementId)

        // A new adapter that never had prepareSettings has no distributor id, so initMain reports
        // a single failure with code 10.
        assertEquals("init failed: Distributor id is empty (code 10)", HyprMXAdapter().apply { initMain() }.reports.single())
    }

    @Test
    fun ccpaOptOutDeclinesAndOtherwiseGdprDecides() {
        // Sets both flags, lets a new adapter read them through onUserPrivacyChanged, and returns
        // the status it passed on.
        fun status(gdpr: Boolean?, ccpaOptOut: Boolean?): ConsentStatus {
            Session.privacy.consentGDPR = gdpr
            Session.privacy.outSaleCCPA = ccpaOptOut
            HyprMXAdapter().onUserPrivacyChanged(Session.privacy)
            return HyprMX.consentStatus
        }
        // Traced cases: a CCPA opt-out of true declines even with GDPR consent; otherwise GDPR
        // true gives CONSENT_GIVEN, false gives CONSENT_DECLINED and null gives unknown, whether
        // CCPA is null or false.
        assertEquals(ConsentStatus.CONSENT_GIVEN, status(true, null))
        assertEquals(ConsentStatus.CONSENT_DECLINED, status(false, false))
        assertEquals(ConsentStatus.CONSENT_STATUS_UNKNOWN, status(null, null))
        assertEquals(ConsentStatus.CONSENT_DECLINED, status(true, true))
        assertEquals(ConsentStatus.CONSENT_STATUS_UNKNOWN, status(null, false))
    }

    @Test
    fun placementChecksLoadShowRewardAndExpiry() {
        // No placement "none" is registered, so the request fails at once with code 0 and
        // "Placement is invalid".
        val invalid = HyprMxPlacementAgent("none", PlacementType.INTERSTITIAL)
        invalid.beginRequest()
        assertEquals(0, invalid.errorCode)
        assertEquals("Placement is invalid", invalid.errorMessage)

        val interstitial = Placement("p", PlacementType.INTERSTITIAL, fill = true)
        HyprMX.placements["p"] = interstitial
        // Placement p exists as an interstitial, so asking for it as rewarded fails with code 6.
        val mismatch = HyprMxPlacementAgent("p", PlacementType.REWARDED)
        mismatch.beginRequest()
        assertEquals(6, mismatch.errorCode)

        val agent = HyprMxPlacementAgent("p", PlacementType.INTERSTITIAL)
        agent.beginRequest()
        assertTrue(agent.isAdCached())
        agent.showAd(activity)
        // A full show reports loaded, shown, a zero revenue with precision 0, then closed.
        assertEquals(listOf("loaded", "shown", "revenue 0.0, precision 0", "closed"), agent.reports)

        agent.beginRequest()
        // The expiry callback fails the agent's new request with code 1001; disposing then clears
        // the listener so the placement no longer points at the agent.
        interstitial.placementExpiryListener!!.onAdExpired(interstitial)
        assertEquals(1001, agent.errorCode)
        agent.disposeAd()
        assertNull(interstitial.placementExpiryListener)
        assertFalse(agent.isAdCached())

        HyprMX.placements["r"] = Placement("r", PlacementType.REWARDED, fill = true)
        val rewarded = HyprMxPlacementAgent("r", PlacementType.REWARDED)
        rewarded.beginRequest()
        rewarded.showAd(activity)
        // A rewarded placement adds a completed report during the show.
        assertTrue("completed" in rewarded.reports)

        // Without fill the request fails with code 3, and a later show reports only "not ready to
        // show".
        HyprMX.placements["n"] = Placement("n", PlacementType.REWARDED)
        val noFill = HyprMxPlacementAgent("n", PlacementType.REWARDED)
        noFill.beginRequest()
        assertEquals(3, noFill.errorCode)
        noFill.showAd(activity)
        assertEquals("not ready to show", noFill.reports.last())
    }

    @Test
    fun bannerLoadsItsPlacementAndPaysOnImpression() {
        val agent = HyprMxBannerAgent("b").apply { size = AdSize.MEDIUM_RECTANGLE }
        // Even without a registered placement the view is created with the mapped size before the
        // load fails with code 3.
        agent.beginRequest()
        assertEquals(HyprMXBannerSize.HyprMXAdSizeMediumRectangle, agent.view!!.adSize)
        assertEquals(3, agent.errorCode)

        HyprMX.placements["b"] = Placement("b", PlacementType.INTERSTITIAL, fill = true)
        agent.beginRequest()
        val view = agent.view!!
        assertTrue(agent.isAdCached())
        // isWaitForPayments is true, so revenue is reported from onAdImpression rather than on
        // load.
        assertTrue(agent.isWaitForPayments)
        agent.onAdImpression(view)
        assertEquals("revenue 0.0, precision 0", agent.reports.last())
        // Disposing destroys the view and drops the agent's reference to it.
        agent.disposeAd()
        assertTrue(view.isDestroyed)
        assertNull(agent.view)
    }
}
