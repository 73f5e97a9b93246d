/*
 * Tests BannerContent, which puts a mediation banner agent into a BannerContainer, records
 * impressions and analytics, and runs a refresh loop through run(). TestBanner loads at once
 * because requestAd calls onAdLoaded directly. The content() helper ties each content to the
 * container through a weak reference. Results are read from the ListenerLog events,
 * Session.impressions, CASAnalytics.events, the container's loadRequests and the agent's reports.
 * Refresh timing is driven by moving the main Looper clock forward with idle.
 */
@file:Suppress("DEPRECATION")

package com.velvovik.internal.content

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.velvovik.ListenerLog
import com.velvovik.hostAds
import com.velvovik.hosted
import com.velvovik.internal.impl.BannerContainer
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.mediation.AdUnitConfig
import com.velvovik.internal.mediation.AdUnitHolder
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BannerContentTest {
    private lateinit var activity: Activity
    private lateinit var container: BannerContainer
    private lateinit var agent: TestBanner
    private val log = ListenerLog()

    class TestBanner : MediationBannerAgent("b") {
        override val view = FrameLayout(context)

        // Calling onAdLoaded inside requestAd makes every load finish within the request itself.
        override fun requestAd() = onAdLoaded()
    }

    @Before
    fun setUp() {
        activity = hostAds()
        // refreshInterval 3 is the delay after which the first test expects one reload, and
        // setContentView attaches the container to the activity.
        container = BannerContainer(activity).apply { adListener = log; refreshInterval = 3 }
        activity.setContentView(container)
        agent = TestBanner().hosted("Net", AdType.Banner).apply { cpm = 2.0 }
    }

    /**
     * The default holder names the waterfall w1, which analytics reports, and passing null or an
     * empty name is how the analytics test drops the event or its waterfall key.
     */
    private fun content(holder: AdUnitHolder? = AdUnitHolder(AdUnitConfig("w1"))) =
        BannerContent(agent, AdController(AdType.Banner, holder)).apply {
            containerRef.reference = WeakReference(container)
        }

    /**
     * Moves the Robolectric main looper clock forward by the given number of seconds and runs
     * every task that falls due.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun showsOnceCountsOneImpressionAndReloadsAfterTheInterval() {
        CASAnalytics.enabledMask = 2
        val content = content()
        content.showInContainer(container)
        // Showing a second time adds nothing, so one impression, one presented event and one
        // analytics event are expected. With cpm 2.0 the impression reads 0.002 (2.0 / 1000) and
        // the analytics price is 2000 (2.0 * 1000).
        content.showInContainer(container)
        assertSame(container, agent.view.parent)
        assertEquals(View.VISIBLE, agent.view.visibility)
        assertEquals(listOf("Banner 0.002"), Session.impressions)
        assertEquals(listOf("presented"), log.events)
        val (name, data) = CASAnalytics.events.single()
        assertEquals(CASAnalytics.eventNameForMediation, name)
        assertEquals(listOf("TryShow", 2000L, "Net", "w1", "Banner"),
            listOf(data.getString("action"), data.getLong("price"), data.getString("adapter"), data.getString("waterfall"), data.getString("ad")))

        // Nothing reloads at 2 seconds. At 3 seconds, matching refreshInterval, one load request
        // appears and the content goes inactive with refreshCount still 0, so five more seconds
        // bring no second request.
        idle(2)
        assertEquals(0, container.loadRequests)
        idle(1)
        assertEquals(1, container.loadRequests)
        assertFalse(content.isActive())
        assertEquals(0, content.refreshCount)
        idle(5)
        assertEquals(1, container.loadRequests)
    }

    @Test
    fun refreshLoopConditions() {
        val content = content()
        container.refreshInterval = 1
        Session.paused = true
        // The first two runs, one with the session paused and one with the agent's refresh paused,
        // leave refreshCount at 0.
        content.run()
        agent.refreshPaused.set(true)
        Session.paused = false
        content.run()
        assertEquals(0, content.refreshCount)
        agent.refreshPaused.set(false)
        agent.refreshable = false
        // The next three runs (agent not refreshable, container already loaded, medium rectangle
        // size) each add to refreshCount, which reaches 3, yet none of them asks the container to
        // load.
        content.run()
        agent.refreshable = true
        container.inLoadedState = true
        content.run()
        container.inLoadedState = false
        agent.size = AdSize.MEDIUM_RECTANGLE
        content.run()
        assertEquals(3, content.refreshCount)
        assertEquals(0, container.loadRequests)
        // In this state, hiding the ad is what sends the load request.
        content.hideContainerAd(container)
        assertEquals(1, container.loadRequests)

        agent.size = AdSize.BANNER
        container.inLoadedState = false
        // Setting active by hand starts the loop again after the earlier run cleared it. With
        // banner size and no loaded state, run loads once and deactivates.
        content.active.set(true)
        content.run()
        assertEquals(2, container.loadRequests)
        assertFalse(content.isActive())

        // A manager built without withAdTypes has an empty type set, so isEnabled(Banner) is false
        // and run reports failure 1002.
        container.manager = CAS.buildManager().initialize(activity)
        content.active.set(true)
        content.run()
        assertEquals(listOf("failed 1002"), log.events)
        assertFalse(content.isActive())

        // Once the container reference is gone, run deactivates and disposes the agent.
        content.containerRef.reference = null
        content.active.set(true)
        content.run()
        assertFalse(content.isActive())
        assertEquals("disposed", agent.reports.last())
    }

    @Test
    fun awaitedPaymentsAndAnalyticsRules() {
        // While payments are awaited, showing records neither an impression nor presented until
        // onAdRevenuePaid arrives.
        agent.setWaitForPayments(true)
        content().showInContainer(container)
        assertTrue(Session.impressions.isEmpty() && log.events.isEmpty())
        agent.onAdRevenuePaid()
        assertEquals(listOf("presented"), log.events)
        agent.setWaitForPayments(false)
        // Content with flags 2 shows the ad without adding an impression.
        content().apply { flags = 2 }.showImpression(agent)
        assertTrue(Session.impressions.isEmpty())

        fun logged(content: BannerContent = content()): Map<String, Any?>? {
            CASAnalytics.events.clear()
            content.logAnalyticsEvent("TryShow", agent)
            // Clears earlier events, logs one TryShow and returns its Bundle as a map, or null if
            // nothing was logged.
            return CASAnalytics.events.singleOrNull()?.second?.let { b -> b.keySet().associateWith { b.get(it) } }
        }
        // These checks share state in sequence. Mask 1 logs nothing. Mask 2 logs unless the holder
        // is null, the session is suppressed or the adapter is LastPage. Mask 4 logs even for
        // LastPage.
        CASAnalytics.enabledMask = 1
        assertNull(logged())
        CASAnalytics.enabledMask = 2
        assertNull(logged(content(holder = null)))
        Session.suppressed = true
        assertNull(logged())
        Session.suppressed = false
        agent.priceAccuracy = 2
        // With priceAccuracy 2 the price is reported as 0 instead of 2000.
        assertEquals(0L, logged()!!["price"])
        assertFalse("waterfall" in logged(content(AdUnitHolder(AdUnitConfig(""))))!!)
        agent.hosted("LastPage", AdType.Banner)
        assertNull(logged())
        CASAnalytics.enabledMask = 4
        assertEquals("TryShow", logged()!!["action"])
    }

    @Test
    fun loadCallbacksClicksHideAndDetach() {
        val content = content()
        content.onLoaded(agent)
        agent.refreshable = false
        // Three onLoaded calls, one of them from another TestBanner, leave only one loaded event
        // in the log.
        content.onLoaded(TestBanner())
        content.onLoaded(agent)
        content.showInContainer(container)
        agent.onAdClicked()
        content.hideContainerAd(container)
        assertEquals(View.GONE, agent.view.visibility)
        assertEquals(0, container.childCount)
        assertFalse(content.isActive())
        // A load failure clears the agent's loadListener and is logged as failed 1001.
        content.onFailedToLoad(agent)
        assertNull(agent.loadListener)
        assertEquals(listOf("loaded", "presented", "clicked", "failed 1001"), log.events)

        content.detachContainer(container)
        assertNull(content.containerRef.reference)
        // Pending main-thread tasks are run before disposed is expected in the agent's reports.
        idle(0)
        assertEquals("disposed", agent.reports.last())
    }
}
