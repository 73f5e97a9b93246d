/*
 * Runs under Robolectric and checks the StartIO mediation adapter: parsing its settings, starting
 * the SDK, building interstitial, rewarded and banner agents from one MediationInfo, and two
 * StartAppAdAgent helpers. Each test keeps the order the adapter expects (prepareSettings before
 * initMain, beginRequest before showAd). It then reads the results from the agents' reports lists
 * and from StartAppSDK's static fields. CAS.targetingOptions is one shared instance, so the values
 * set here stay in it for the rest of the run.
 */
package com.velvovik.adapters

import android.app.Activity
import android.app.Application
import android.location.Location
import app.startapp.StartAppAdAgent
import app.startapp.createPreferences
import app.startapp.reportLoadFailure
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.startapp.sdk.ads.banner.Mrec
import com.startapp.sdk.adsbase.SDKAdPreferences
import com.startapp.sdk.adsbase.StartAppAd.AdMode
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.remoteconfig.MetaData
import com.velvovik.hostAds
import com.velvovik.hosted
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartIOAdapterTest {
    private lateinit var activity: Activity
    /**
     * The JSON has no rewarded id, and the rewarded test expects this label, the second argument,
     * as that agent's placement id.
     */
    private val info = MediationInfo("StartIO", "label", """{"appId":"201","banner_Id":"ban","inter_Id":"int"}""")

    @Before
    fun setUp() {
        activity = hostAds()
    }

    @Test
    fun initsWithTargetingAndConsentThenLoadsAndShowsTestAds() {
        // The test expects age 30 back unchanged and gender 1 back as Gender.MALE, which matches
        // the TargetingOptions note that 1 means male.
        CAS.targetingOptions.apply { age = 30; gender = 1 }
        Session.privacy.consentGDPR = false
        val adapter = StartIOAdapter().apply { isDemoAdMode = true }
        // Until prepareSettings parses the app id 201 from info, verification fails, so parsing
        // has to come before initMain.
        assertEquals("App Id is empty", adapter.verifyError)
        adapter.prepareSettings(info)
        assertNull(adapter.verifyError)
        adapter.initMain()

        assertEquals(listOf("initialized"), adapter.reports)
        assertEquals("201", StartAppSDK.appId)
        assertEquals("CAS 5.1.0.0", StartAppSDK.mediation)
        // With consentGDPR false the SDK is expected to get the consent string pas=false, and
        // isDemoAdMode is expected to switch on testAds.
        assertEquals("pas=false", StartAppSDK.consent)
        assertEquals(30, StartAppSDK.userPreferences!!.age)
        assertEquals(SDKAdPreferences.Gender.MALE, StartAppSDK.userPreferences!!.gender)
        assertTrue(StartAppSDK.testAds)

        val interstitial = adapter.initInterstitial(info)
        val rewarded = adapter.initRewarded(info)
        assertEquals("int", interstitial.placementId)
        assertEquals("label", rewarded.placementId)
        // Both agents are requested and shown in the same pass, and their reports differ only by
        // the completed event that rewarded emits between shown and closed.
        for (agent in listOf(interstitial, rewarded)) {
            agent.beginRequest()
            agent.showAd(activity)
        }
        assertEquals(listOf("loaded", "shown", "closed"), interstitial.reports)
        assertEquals(listOf("loaded", "shown", "completed", "closed"), rewarded.reports)
    }

    @Test
    fun bannerIsAnMrecForSizeIdTwoAndReportsNoFill() {
        val adapter = StartIOAdapter()
        assertThrows(NotImplementedError::class.java) { adapter.initBanner(info, AdSize(320, 32)) }
        val banner = adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE) as MediationBannerAgent
        banner.hosted("StartIO", AdType.Banner).size = AdSize.MEDIUM_RECTANGLE
        assertEquals("ban", banner.placementId)
        banner.beginRequest()

        assertTrue(banner.view is Mrec)
        // Code 3 equals AdError.NO_FILL, so the request ends in no fill while the Mrec view stays
        // until disposeAd clears it.
        assertEquals(listOf("failed to load: code 3"), banner.reports)
        assertEquals(0, MetaData.C().W())
        assertEquals(0, MetaData.C().X())
        banner.disposeAd()
        assertNull(banner.view)
    }

    @Test
    fun reportLoadFailureMapsMessagesToCodes() {
        val expected = listOf(null to 0, "HTTP 204" to 3, "Empty Response" to 3, "serving ads disabled" to 6, "Timeout" to 0)
        for ((message, code) in expected) {
            // A fresh agent for each message keeps an earlier errorCode from carrying over, and
            // the "$message" template turns null into the text null.
            val agent = StartAppAdAgent(AdMode.AUTOMATIC, "tag")
            agent.reportLoadFailure(message)
            assertEquals("$message", code, agent.errorCode)
        }
        val agent = StartAppAdAgent(AdMode.AUTOMATIC, "tag")
        agent.reportLoadFailure("Timeout")
        assertEquals("Timeout", agent.errorMessage)
    }

    @Test
    fun createPreferencesCarriesCpmTagLabelAndTargeting() {
        val agent = StartAppAdAgent(AdMode.AUTOMATIC, "tag").hosted("StartIO", AdType.Interstitial)
        assertNull(agent.createPreferences().minCpm)
        // linkedSetOf keeps insertion order, which makes the joined keywords a,b deterministic.
        CAS.targetingOptions.keywords = linkedSetOf("a", "b")
        CAS.targetingOptions.location = Location("test").apply { latitude = 1.5; longitude = 2.5 }
        agent.cpm = 2.0
        val preferences = agent.createPreferences()
        assertEquals(2.0, preferences.minCpm!!, 0.0)
        assertEquals("tag", preferences.adTag)
        // adTag comes from the constructor's tag, but placementId is expected to be label, which
        // the constructor never received.
        assertEquals("label", preferences.placementId)
        assertEquals("a,b", preferences.keywords)
        assertEquals(1.5, preferences.latitude!!, 0.0)
        assertEquals(2.5, preferences.longitude!!, 0.0)
    }
}
