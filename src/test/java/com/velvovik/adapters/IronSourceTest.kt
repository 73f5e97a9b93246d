/*
 * Tests of the IronSource adapter. Bidding units create the agent for their ad type, price their
 * bid from the AdInfo last served for their unit with the request floor as a lower bound, and
 * ignore agents they have replaced. Demand-only listeners route callbacks by instance id, banners
 * are tracked as the last agent and earn revenue on impressions, and the IronSourceUtils helpers
 * map sizes, names, units, precision and error codes. Keys in IronSource.served are unit names or
 * instance ids, and an entry there decides whether a load fills.
 */
package com.velvovik.adapters

import android.app.Activity
import android.app.Application
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.bridge.toErrorCode
import com.velvovik.adapters.ironsource.BannerAgent
import com.velvovik.adapters.ironsource.BannerBiddingAgent
import com.velvovik.adapters.ironsource.InterstitialAgent
import com.velvovik.adapters.ironsource.InterstitialListener
import com.velvovik.adapters.ironsource.IronSourceBiddingUnit
import com.velvovik.adapters.ironsource.IronSourceUtils
import com.velvovik.adapters.ironsource.RewardedVideoAgent
import com.velvovik.adapters.ironsource.RewardedVideoListener
import com.velvovik.hostAds
import com.velvovik.hosted
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IronSourceTest {
    private lateinit var activity: Activity
    private val info = MediationInfo("IronSource", "label", "{}")

    @Before
    fun setUp() {
        activity = hostAds()
    }

    /**
     * Type numbers as the tests use them: 1 banner, 2 interstitial, 4 rewarded, 8 native; 3 throws
     * NotImplementedError.
     */
    private fun unit(type: Int, id: String) = IronSourceBiddingUnit(type, info, id)

    /**
     * Bids at the given floor and returns the unit itself, so checks can chain on it.
     */
    private fun IronSourceBiddingUnit.bidAt(floor: Double) = apply { bid(BidRequest(floor, activity)) }

    @Test
    fun biddingMakesAnAgentPerTypeAndPricesItsLoad() {
        assertTrue(unit(2, "i").bidAt(0.0).agent is InterstitialAgent)
        assertTrue(unit(4, "r").bidAt(0.0).agent is RewardedVideoAgent)
        // Plain banner id "b" must give exactly BannerAgent, while "lpbanner12345678" below gives
        // a BannerBiddingAgent, so the class is compared exactly.
        assertTrue(unit(1, "b").bidAt(0.0).agent!!.javaClass == BannerAgent::class.java)
        val noFill = unit(1, "lpbanner12345678").bidAt(0.7)
        assertTrue(noFill.agent is BannerBiddingAgent)
        assertEquals("bid failed: code 3", noFill.reports.single())
        // The bidding banner's floor of 0.7 reaches the banner waterfall, while an interstitial
        // bid at floor 0.0 leaves its waterfall floor null.
        assertEquals(0.7, IronSource.waterfalls[IronSource.AD_UNIT.BANNER]!!.floor!!, 0.0)
        assertNull(unit(2, "i").bidAt(0.0).let { IronSource.waterfalls[IronSource.AD_UNIT.INTERSTITIAL]!!.floor })
        assertThrows(NotImplementedError::class.java) { unit(3, "x").bidAt(0.0) }

        // Served revenue is per impression and the bid is per thousand: 0.0025 × 1000 gives price
        // 2.5, and "admob" becomes demand source "AdMob".
        IronSource.served["INTERSTITIAL"] = AdInfo("admob", "inst", 0.0025)
        val won = unit(2, "i").bidAt(5.0)
        assertEquals(2.5, won.bid!!.price, 1e-9)
        assertEquals(1, won.priceAccuracy)
        assertEquals("AdMob", won.demandSource)
        assertEquals(2.5, won.agent!!.cpm, 1e-9)
        assertTrue(won.isAdCached())
    }

    @Test
    fun estimatedPricesUseLastPriceOrFallbackAndNeverGoUnderTheFloor() {
        fun price(unit: IronSourceBiddingUnit, floor: Double) = unit.bidAt(floor).bid!!.price
        // With null revenue the price falls back to 0.001 at floor 0.0, and floor 1.5 lifts it to
        // 1.5.
        IronSource.served["REWARDED_VIDEO"] = AdInfo("unityads", "a", null)
        assertEquals(0.001, price(unit(4, "r"), 0.0), 0.0)
        assertEquals(1.5, price(unit(4, "r"), 1.5), 0.0)
        // Revenue 0.0 prices at 0.0 rather than the fallback, so the fallback applies only to
        // null; floor 0.4 lifts it.
        IronSource.served["BANNER"] = AdInfo("facebook", "f", 0.0)
        assertEquals(0.0, price(unit(1, "b"), 0.0), 0.0)
        assertEquals(0.4, price(unit(1, "b"), 0.4), 0.0)
        IronSource.served["lpbanner12345678"] = AdInfo("vungle", "v", null)
        assertEquals(0.001, price(unit(1, "lpbanner12345678"), 0.0), 0.0)

        // The same unit keeps its last price: 0.0005 gives 0.5, a later null revenue reuses 0.5
        // instead of 0.001, and floor 0.8 lifts it to 0.8.
        val repeated = unit(4, "r")
        IronSource.served["REWARDED_VIDEO"] = AdInfo("unityads", "a", 0.0005)
        assertEquals(0.5, price(repeated, 0.0), 1e-9)
        IronSource.served["REWARDED_VIDEO"] = AdInfo("unityads", "a", null)
        assertEquals(0.5, price(repeated, 0.0), 1e-9)
        assertEquals(0.8, price(repeated, 0.8), 1e-9)
        // This unit reports accuracy 2, where the unit priced straight from served revenue
        // reported 1.
        assertEquals(2, repeated.priceAccuracy)
    }

    @Test
    fun replacedAgentsAreIgnoredAndLoadsWithoutInfoFail() {
        // Each bid leaves one report, so there are two; onLoaded from the replaced agent adds
        // none, while the current agent's onLoaded without served info fails with code 0.
        val unit = unit(2, "i").bidAt(0.0)
        val replaced = unit.agent!!
        unit.bidAt(0.0)
        unit.onLoaded(replaced)
        assertEquals(2, unit.reports.size)
        unit.onLoaded(unit.agent!!)
        assertEquals("bid failed: code 0, Loaded but ad info is null", unit.reports.last())
    }

    @Test
    fun demandOnlyListenersRouteByInstanceAndFreeItOnDispose() {
        IronSource.served["77"] = AdInfo("IronSource", "77", null)
        val first = InterstitialListener.createAgent("77")
        // Both agents use instance "77"; while the first holds it, the second's request fails with
        // code 6.
        val second = InterstitialListener.createAgent("77")
        first.beginRequest()
        second.beginRequest()
        assertEquals(6, second.errorCode)
        InterstitialListener.onInterstitialAdClicked("77")
        // A click for "78" does not reach the agent on "77", so only one click is recorded.
        InterstitialListener.onInterstitialAdClicked("78")
        first.showAd(activity)
        first.showAd(activity)
        assertEquals(listOf("loaded", "clicked", "shown", "closed", "not ready to show"), first.reports)

        // Disposing the first agent frees the instance, so the second can now load it.
        first.disposeAd()
        second.beginRequest()
        assertEquals("loaded", second.reports.last())
        second.disposeAd()

        val rewarded = RewardedVideoListener.createAgent("78")
        rewarded.beginRequest()
        // Instance "78" is not served, so the first request fails with code 3; drop(1) skips that
        // failure when comparing the reports that follow.
        assertEquals(3, rewarded.errorCode)
        IronSource.served["78"] = AdInfo("IronSource", "78", null)
        rewarded.beginRequest()
        rewarded.showAd(activity)
        assertEquals(listOf("loaded", "shown", "completed", "closed"), rewarded.reports.drop(1))
        rewarded.disposeAd()
    }

    @Test
    fun bannerIsTrackedAsLastAgentAndPaidByImpressions() {
        // The banner reports its served revenue 0.001 with precision 1 right after loading, is the
        // last agent while alive and is cleared from it on dispose.
        IronSource.served["BANNER"] = AdInfo("admob", "b1", 0.001)
        val agent = BannerAgent("main").hosted("IronSource", AdType.Banner)
        agent.beginRequest()
        assertSame(agent, IronSourceUtils.lastAgent)
        assertEquals(listOf("loaded", "revenue 0.001, precision 1"), agent.reports)
        agent.disposeAd()
        assertNull(IronSourceUtils.lastAgent)
        assertNull(agent.view)
    }

    @Test
    fun loadErrorCodes() {
        // Builds a fresh interstitial agent and runs reportLoadError on it, so each case starts
        // clean.
        fun report(error: IronSourceError?) = InterstitialAgent("i").apply { IronSourceUtils.reportLoadError(this, error) }
        assertEquals("Null error", report(null).errorMessage)
        // IronSource codes and the error codes they must become; an unlisted code such as 999
        // gives 0, with the code added to the message.
        val expected = mapOf(509 to 3, 3306 to 3, 510 to 3, 520 to 2, 526 to 1004, 604 to 0, 1057 to 1001, 600 to 0, 501 to 6, 999 to 0)
        for ((code, mapped) in expected) {
            assertEquals("$code", mapped, report(IronSourceError(code, "m")).errorCode)
        }
        // Codes 604 and 1010 set a delay of 10000, while 1057 sets none.
        assertEquals(10000, report(IronSourceError(604, "m")).errorDelay)
        assertEquals(10000, report(IronSourceError(1010, "m")).errorDelay)
        assertEquals(0, report(IronSourceError(1057, "m")).errorDelay)
        assertEquals("m Code: 999", report(IronSourceError(999, "m")).errorMessage)
    }

    @Test
    fun impressionsCountOnlyForTheAgentsOwnUnit() {
        val agent = RewardedVideoAgent("r").hosted("IronSource", AdType.Rewarded)
        // Impressions for another ad unit or with a null unit are ignored; only rewarded_video
        // counts for this agent.
        IronSourceUtils.reportImpression(agent, ImpressionData("interstitial", "admob", "i", "c", 0.002, "BID"))
        IronSourceUtils.reportImpression(agent, ImpressionData(null, "admob", "i", "c", 0.002, "BID"))
        assertTrue(agent.reports.isEmpty())
        IronSourceUtils.reportImpression(agent, ImpressionData("rewarded_video", "fyber", "i", "c", 0.002, "BID"))
        // Null revenue with precision "RATE" reports revenue 0.0 and precision 0.
        IronSourceUtils.reportImpression(agent, ImpressionData("rewarded_video", null, null, null, null, "RATE"))
        assertEquals(listOf("revenue 0.002, precision 1", "revenue 0.0, precision 0"), agent.reports)
        IronSourceUtils.reportImpression(agent, ImpressionData("rewarded_video", "fyber", "i", "c", 0.002, "BID"))
        // The creative id is taken from the impression that counted.
        assertEquals("c", agent.creativeIdentifier)
    }

    @Test
    fun bannerSizesNamesUnitsAndPrecision() {
        val agent = BannerAgent("b")
        agent.size = AdSize.LEADERBOARD
        // LEADERBOARD maps to LARGE; an adaptive 360×60 size maps to an adaptive BANNER with
        // container width 360; MEDIUM_RECTANGLE maps to RECTANGLE with container height 250.
        assertSame(ISBannerSize.LARGE, IronSourceUtils.toBannerSize(agent))
        agent.size = AdSize(360, 60, true)
        val adaptive = IronSourceUtils.toBannerSize(agent)
        assertSame(ISBannerSize.BANNER, adaptive)
        assertTrue(adaptive.isAdaptive)
        assertEquals(360, adaptive.containerParams!!.width)
        agent.size = AdSize.MEDIUM_RECTANGLE
        val fixed = IronSourceUtils.toBannerSize(agent)
        assertSame(ISBannerSize.RECTANGLE, fixed)
        assertEquals(250, fixed.containerParams!!.height)

        // Known network names are renamed, and any other name falls back to "IronSource".
        assertEquals("Unity", IronSourceUtils.toAdNetworkName("UnityAds"))
        assertEquals("DTExchange", IronSourceUtils.toAdNetworkName("fyber"))
        assertEquals("IronSource", IronSourceUtils.toAdNetworkName("other"))
        assertEquals(IronSource.AD_UNIT.NATIVE_AD, IronSourceUtils.toAdUnit(8))
        assertThrows(NotImplementedError::class.java) { IronSourceUtils.toAdUnit(3) }
        // toPrecisionCode is case-sensitive: "BID" gives 1 but "bid" gives 0.
        assertEquals(1, IronSourceUtils.toPrecisionCode("BID"))
        assertEquals(0, IronSourceUtils.toPrecisionCode("bid"))
    }

    @Test
    fun exchangeMessagesMapToErrorCodes() {
        // Exchange errors are mapped by message text; a timeout, an unknown message or a null
        // message gives 0.
        assertEquals(3, ExchangeException("No bids for request").toErrorCode())
        assertEquals(6, ExchangeException("Invalid config id").toErrorCode())
        assertEquals(2, ExchangeException("network error").toErrorCode())
        assertEquals(0, ExchangeException("Timeout").toErrorCode())
        assertEquals(0, ExchangeException(null).toErrorCode())
    }
}
