/*
 * Tests of the InMobi adapter. Bidding units bid for a numeric placement id whose result comes
 * from PreloadManager.bids, and a won bid hands its ad to an agent that loads and shows it;
 * callbacks from an agent the unit has replaced are ignored. Also covered are a banner without
 * bidding, the mapping from InMobi status codes to error categories, and the privacy map.
 */
package com.velvovik.adapters

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cleversolutions.ads.AdType
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.PreloadManager
import com.velvovik.adapters.inmobi.InMobiBannerAgent
import com.velvovik.adapters.inmobi.InMobiBiddingUnit
import com.velvovik.adapters.inmobi.InMobiUtils
import com.velvovik.hostAds
import com.velvovik.hosted
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.MediationPrivacy
import com.velvovik.mediation.bidding.BidRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InMobiTest {
    private lateinit var activity: Activity
    /**
     * Shared network entry with empty settings for every bidding unit.
     */
    private val info = MediationInfo("InMobi", "label", "{}")

    @Before
    fun setUp() {
        activity = hostAds()
    }

    /**
     * Bids at floor 0.5, then runs the main looper's queued work so the bid result is in place
     * before the test checks it.
     */
    private fun bid(type: Int, id: Long) = InMobiBiddingUnit(type, info, id).apply {
        bid(BidRequest(0.5, activity.application))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bidWinsThenItsAgentLoadsAndShowsThePreloadedAd() {
        // The entry for id 7 carries a creative id, price 1.8 and the demand source inside its
        // JSON.
        PreloadManager.bids[7L] = AdMetaInfo("cr-7", 1.8, JSONObject("""{"adSourceName":"Exchange"}"""))
        val unit = bid(2, 7L)
        assertEquals(1.8, unit.bid!!.price, 0.0)
        // demandSource comes from the adSourceName field of the preloaded JSON.
        assertEquals("Exchange", unit.demandSource)

        val agent = unit.initAgent()
        agent.beginRequest()
        assertEquals("cr-7", agent.creativeIdentifier)
        agent.showAd(activity)
        assertEquals(listOf("loaded", "shown", "closed"), agent.reports)
        // The preloaded ad is used by the first show, so a second show reports "not ready to
        // show".
        agent.showAd(activity)
        assertEquals("not ready to show", agent.reports.last())
    }

    @Test
    fun noFillBidFailsWithItsCategoryAndDemandDefaultsToInMobi() {
        val failed = bid(1, 8L)
        // Id 8 has no entry, so the bid fails with code 3 and the status name.
        assertEquals(listOf("bid failed: code 3, NO_FILL"), failed.reports)
        // Without JSON the demand source defaults to "InMobi".
        PreloadManager.bids[9L] = AdMetaInfo(null, 0.9)
        assertEquals("InMobi", bid(1, 9L).demandSource)
    }

    @Test
    fun resultsOfAReplacedAgentAreIgnored() {
        // Id 8 has no entry, so both bids fail and leave two reports; the second bid replaces the
        // agent, and a late load from the old one, even at price 5.0, sets no bid and adds no
        // report.
        val unit = bid(2, 8L)
        val replaced = unit.agent!!
        unit.bid(BidRequest(0.5, activity))
        unit.onAgentAdLoaded(replaced, AdMetaInfo("old", 5.0))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(unit.bid)
        assertEquals(2, unit.reports.size)
    }

    @Test
    fun bannerWithoutBiddingLoadsPlainlyInsideAWrapper() {
        // A null second argument builds the banner without bidding; hosted supplies the network
        // entry and banner type.
        val agent = InMobiBannerAgent(11L, null).hosted("InMobi", AdType.Banner)
        agent.beginRequest()
        assertEquals("failed to load: code 3, NO_FILL", agent.reports.single())
        PreloadManager.bids[11L] = AdMetaInfo("cr-11", 1.0)
        agent.beginRequest()
        // The agent's view is a wrapper whose first child is the InMobiBanner.
        assertTrue(agent.view!!.getChildAt(0) is InMobiBanner)
        assertEquals("cr-11", agent.creativeIdentifier)
        agent.disposeAd()
        assertNull(agent.view)
    }

    @Test
    fun errorCategories() {
        // Status codes and the category each must map to; a null status maps to 3, the same as
        // NO_FILL.
        val expected = mapOf(
            StatusCode.NO_FILL to 3, StatusCode.REQUEST_INVALID to 6, StatusCode.CONFIGURATION_ERROR to 6,
            StatusCode.MONETIZATION_DISABLED to 6, StatusCode.NETWORK_UNREACHABLE to 2, StatusCode.REPETITIVE_LOAD to 2,
            StatusCode.EARLY_REFRESH_REQUEST to 2, StatusCode.INTERNAL_ERROR to 0, StatusCode.NO_ERROR to 0
        )
        for ((code, category) in expected) {
            assertEquals("$code", category, InMobiUtils.toErrorCategory(InMobiAdRequestStatus(code)))
        }
        assertEquals(3, InMobiUtils.toErrorCategory(null))
    }

    @Test
    fun privacyMapSendsCoppaOnlyWhenTrue() {
        // Default privacy and COPPA false both give "0"; only true gives "1".
        val privacy = MediationPrivacy()
        assertEquals(mapOf("coppa" to "0"), InMobiUtils.buildPrivacyMap(privacy))
        privacy.appliesCOPPA = false
        assertEquals(mapOf("coppa" to "0"), InMobiUtils.buildPrivacyMap(privacy))
        privacy.appliesCOPPA = true
        assertEquals(mapOf("coppa" to "1"), InMobiUtils.buildPrivacyMap(privacy))
    }
}
