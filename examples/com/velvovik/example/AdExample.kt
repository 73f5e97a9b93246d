/*
 * Plays the host side for several ad adapters and prints what each one reports. run stores the
 * activity in Session.contextService and then runs the Start.io, HyprMX, InMobi and IronSource
 * steps. It next prints error codes for exchange messages, and ends with the consent dialog and a
 * banner shown in a container. Each network step prepares adapters through init, gives agents
 * their network info and ad type through hosted, and drives them through agents or direct calls.
 * Shared state carries from step to step: Session.privacy, the CAS targeting options and Start.io
 * test-ad mode stay as the previous step left them.
 */
@file:Suppress("DEPRECATION")

package com.velvovik.example

import android.app.Activity
import android.app.Application
import android.location.Location
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Button
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.PreloadManager
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.startapp.sdk.ads.banner.BannerBase
import com.startapp.sdk.adsbase.StartAppSDK
import com.velvovik.adapters.HyprMXAdapter
import com.velvovik.adapters.StartIOAdapter
import com.velvovik.adapters.exchange.api.exceptions.ExchangeException
import com.velvovik.adapters.exchange.bridge.toErrorCode
import com.velvovik.adapters.inmobi.InMobiBiddingUnit
import com.velvovik.adapters.ironsource.InterstitialListener
import com.velvovik.adapters.ironsource.IronSourceBiddingUnit
import com.velvovik.adapters.ironsource.RewardedVideoListener
import com.velvovik.internal.consent.ConsentDialog
import com.velvovik.internal.content.BannerContent
import com.velvovik.internal.impl.BannerContainer
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.sdk.android.R
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * Does the mediation SDK's part for the Kotlin ad code and prints what each adapter reports.
 * Run: mvn -q -B test -Dtest=AdExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdExample {
    /**
     * Set at the start of run; every helper below shows ads on it, builds dialogs with it, or
     * passes it in bid requests, so none may run before run assigns it.
     */
    private lateinit var activity: Activity

    @Test
    fun run() {
        // setup() takes the activity through create, start and resume, so it is resumed before any
        // adapter sees it.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Both values go into the session before any adapter is built, so every later step runs
        // with them in place.
        Session.contextService.context = activity.application
        Session.contextService.activity = activity
        startIO()
        hyprMX()
        inMobi()
        ironSource()
        println("== Exchange error codes")
        // Four sample messages, each wrapped in an ExchangeException and mapped through
        // toErrorCode; each line prints the quoted message and the code it maps to.
        for (message in listOf("No bids", "Invalid config id 12", "Network error: timeout", "Bad gateway")) {
            println("  \"$message\" -> ${ExchangeException(message).toErrorCode()}")
        }
        consent()
        bannerContent()
    }

    /**
     * Fills in the network info and ad type on an agent, plus the size for banners, and returns
     * the same agent so it chains after initBanner, initInterstitial or initRewarded. A non-null
     * size on an agent that is not a MediationBannerAgent throws ClassCastException.
     */
    private fun <T : MediationAgent> T.hosted(info: MediationInfo, type: AdType, size: AdSize? = null) = apply {
        networkInfo = info
        adType = type
        size?.let { (this as MediationBannerAgent).size = it }
    }

    /** Requests, shows and prints each agent of one adapter. */
    private fun agents(adapter: MediationAdapter, info: MediationInfo, size: AdSize) {
        // All three agents come from one adapter and one info. Only the banner gets a size.
        val agents = listOf(
            adapter.initBanner(info, size).hosted(info, AdType.Banner, size),
            adapter.initInterstitial(info).hosted(info, AdType.Interstitial),
            adapter.initRewarded(info).hosted(info, AdType.Rewarded)
        )
        for (agent in agents) {
            agent.beginRequest()
            // An agent is shown only if it reports a cached ad after its request; otherwise only
            // the request is reflected in the printed reports.
            if (agent.isAdCached()) agent.showAd(activity)
            println("  ${agent.adType} '${agent.placementId}': ${agent.reports}")
        }
    }

    /**
     * prepareSettings runs first because verifyError is read after it. initMain runs only when
     * verification found no error. The result is true exactly when verifyError was null; the
     * callers here ignore it.
     */
    private fun init(adapter: MediationAdapter, info: MediationInfo): Boolean {
        adapter.prepareSettings(info)
        val error = adapter.verifyError
        if (error == null) adapter.initMain()
        println("  appId '${adapter.appID}': verify ${error ?: "ok"}, ${adapter.reports}")
        return error == null
    }

    private fun startIO() {
        println("== Start.io")
        // Set once on the shared CAS targeting options before any Start.io adapter is prepared, so
        // every init and banner request below runs with age 30, gender 2, these two keywords and
        // this location.
        CAS.targetingOptions.apply {
            age = 30
            gender = 2
            keywords = setOf("games", "mods")
            location = Location("example").apply { latitude = 52.5; longitude = 13.4 }
        }
        // Empty settings "{}" with no appId or ids, so the printed verify result shows how a bare
        // configuration is handled.
        init(StartIOAdapter(), MediationInfo("StartIO", "startio-label", "{}"))
        val settings = """{"appId":"201","banner_Id":"startio-banner","inter_Id":"startio-inter"}"""
        val info = MediationInfo("StartIO", "startio-label", settings)
        // Three GDPR states: null for unknown, then true, then false. Each one gets a fresh
        // demo-mode adapter, and the Start.io SDK's consent and user preferences are printed
        // afterwards.
        for (consent in listOf(null, true, false)) {
            Session.privacy.consentGDPR = consent
            init(StartIOAdapter().apply { isDemoAdMode = true }, info)
            println("    consent $consent -> SDK consent ${StartAppSDK.consent}, age ${StartAppSDK.userPreferences?.age}, gender ${StartAppSDK.userPreferences?.gender}")
        }
        println("  test ads on:")
        agents(StartIOAdapter(), info, AdSize.MEDIUM_RECTANGLE)
        // Test ads go off from here on, until bannerContent turns them back on.
        StartAppSDK.setTestAdsEnabled(false)
        println("  no test ads:")
        val banner = StartIOAdapter().initBanner(info, AdSize.BANNER).hosted(info, AdType.Banner)
        banner.beginRequest()
        // Assumes the banner agent's view is a BannerBase. Otherwise the cast throws
        // ClassCastException.
        val preferences = (banner.view as BannerBase).preferences
        println("  Banner '${banner.placementId}': ${banner.reports}; preferences tag ${preferences.adTag}, " +
            "placement ${preferences.placementId}, keywords ${preferences.keywords}, at ${preferences.latitude},${preferences.longitude}")
    }

    private fun hyprMX() {
        println("== HyprMX")
        init(HyprMXAdapter(), MediationInfo("HyprMX", "hyprmx-label", "{}"))
        // trimMargin strips the indent and the '|' of the second line, which leaves a line break
        // inside the JSON. JSON treats that as whitespace.
        val settings = """{"appId":"dist-1","banner_Id":"hx-banner","banner_IdMREC":"hx-mrec",
            |"inter_Id":"hx-inter","reward_Id":"hx-reward"}""".trimMargin()
        val info = MediationInfo("HyprMX", "hyprmx-label", settings)
        // Four privacy cases in order: GDPR given, refused, unknown, and given with a CCPA
        // opt-out. Both privacy values are set before each fresh adapter is prepared.
        for ((case, gdpr, ccpaOut) in listOf(Triple("given", true, null), Triple("refused", false, null),
                Triple("unknown", null, null), Triple("CCPA opt-out", true, true))) {
            Session.privacy.consentGDPR = gdpr
            Session.privacy.outSaleCCPA = ccpaOut
            val adapter = HyprMXAdapter()
            init(adapter, info)
            println("    $case -> ${HyprMX.consentStatus}, initialized ${adapter.isInitialized}")
        }
        val adapter = HyprMXAdapter()
        // Prints the placement ids for a 250-high and a 90-high banner. The settings hold
        // banner_IdMREC next to banner_Id for this choice.
        println("  banner at 250: '${adapter.initBanner(info, AdSize.MEDIUM_RECTANGLE).placementId}', at 90: '${adapter.initBanner(info, AdSize.LEADERBOARD).placementId}'")
        println("  no placements configured:")
        agents(adapter, info, AdSize.BANNER)
        // Registering in HyprMX.placements by id changes the second agents run on the same
        // adapter. All three placements are typed INTERSTITIAL with fill set, including the banner
        // and reward ids.
        HyprMX.placements["hx-inter"] = Placement("hx-inter", PlacementType.INTERSTITIAL, fill = true)
        HyprMX.placements["hx-reward"] = Placement("hx-reward", PlacementType.INTERSTITIAL, fill = true)
        HyprMX.placements["hx-banner"] = Placement("hx-banner", PlacementType.INTERSTITIAL, fill = true)
        println("  placements configured (hx-reward as an interstitial):")
        agents(adapter, info, AdSize.BANNER)
    }

    private fun inMobi() {
        println("== InMobi")
        val info = MediationInfo("InMobi", "inmobi-label", "{}")
        // A stored bid exists for placement 101 only (creative "creative-7", price 2.4). The loop
        // also asks 102, which has no stored entry.
        PreloadManager.bids[101L] = AdMetaInfo("creative-7", 2.4, JSONObject("""{"adSourceName":"InMobi Exchange"}"""))
        for ((type, id) in listOf(1 to 101L, 2 to 102L)) {
            val unit = InMobiBiddingUnit(type, info, id)
            // Floor 0.5. The main looper is idled next, so anything the bid posted there runs
            // before the reports are printed.
            unit.bid(BidRequest(0.5, activity))
            shadowOf(Looper.getMainLooper()).idle()
            print("  type $type placement $id: ${unit.reports}")
            // A winner agent is created and loaded only when the unit holds a bid after bidding.
            if (unit.bid != null) {
                val agent = unit.initAgent()
                agent.beginRequest()
                print(", winner load: ${agent.reports}, creative ${agent.creativeIdentifier}")
            }
            println()
        }
    }

    private fun ironSource() {
        println("== IronSource bidding (revenue per impression x 1000; estimates never under the floor)")
        val info = MediationInfo("IronSource", "is-label", "{}")
        // Served entries are keyed by ad kind and one by an instance id. They cover a concrete
        // revenue, a null revenue marked "ESTIMATED", a null revenue and zero. For example, 0.0025
        // per impression is 2.5 after the x1000 in the header, which is below the 3.0 floor and
        // above 0.0.
        IronSource.served["INTERSTITIAL"] = AdInfo("AdMob", "is-1", 0.0025)
        IronSource.served["REWARDED_VIDEO"] = AdInfo("unityads", "is-2", null, "ESTIMATED")
        IronSource.served["BANNER"] = AdInfo("facebook", "is-3", null)
        IronSource.served["lpbanner12345678"] = AdInfo("vungle", "is-4", 0.0)
        // Two floors times four units gives eight bids. Each prints the agent's class name (null
        // without an agent) and only the last report.
        for (floor in listOf(0.0, 3.0)) {
            for ((type, id) in listOf(2 to "inter", 4 to "reward", 1 to "banner", 1 to "lpbanner12345678")) {
                val unit = IronSourceBiddingUnit(type, info, id)
                unit.bid(BidRequest(floor, activity))
                println("  floor $floor, type $type '$id' (${unit.agent?.javaClass?.simpleName}): ${unit.reports.last()}")
            }
        }
        println("== IronSource demand-only")
        IronSource.served["5001"] = AdInfo("IronSource", "5001", null)
        // Two agents on the same instance "5001". The order matters: the second agent's first
        // request comes while the first is still undisposed, and its second request comes after
        // first.disposeAd().
        val first = InterstitialListener.createAgent("5001").hosted(info, AdType.Interstitial)
        val second = InterstitialListener.createAgent("5001").hosted(info, AdType.Interstitial)
        first.beginRequest()
        first.showAd(activity)
        second.beginRequest()
        first.disposeAd()
        second.beginRequest()
        println("  first: ${first.reports}")
        println("  second: ${second.reports}")
        val rewarded = RewardedVideoListener.createAgent("5001").hosted(info, AdType.Rewarded)
        rewarded.beginRequest()
        rewarded.showAd(activity)
        rewarded.disposeAd()
        println("  rewarded: ${rewarded.reports}")
    }

    private fun consent() {
        println("== Consent")
        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        // Local helper. It builds a dialog, wires the activity and a listener that prints the
        // status, applies the case's settings, and only then calls onStart, so options such as
        // forceShow are in place when the flow starts.
        fun flow(case: String, configure: ConsentDialog.() -> Unit) = ConsentDialog().apply {
            this.activity = this@AdExample.activity
            dismissListener = { println("  $case -> status $it") }
            configure()
            onStart()
        }
        // commit() writes synchronously, so the stored value is present when the next flow starts.
        preferences.edit().putString("IABTCF_PurposeConsents", "11").commit()
        flow("IABTCF_PurposeConsents stored") {}
        // Clears every key in the default preferences, so the next two cases start with nothing
        // stored.
        preferences.edit().clear().commit()
        flow("no regulation") {}
        val shown = flow("dialog shown, accept tapped") { forceShow = true }
        println("  dialog is showing: ${shown.dialog?.isShowing}")
        // Both !! throw NullPointerException if no dialog exists or the accept button is not found
        // by its id.
        shown.dialog!!.findViewById<Button>(R.id.cas_consent_accept)!!.performClick()
    }

    private fun bannerContent() {
        println("== Banner content (Start.io test banner in a container, refresh interval 2 s)")
        // Turns test ads back on after startIO switched them off.
        StartAppSDK.setTestAdsEnabled(true)
        val info = MediationInfo("StartIO", "startio-label", "{}")
        val agent = StartIOAdapter().initBanner(info, AdSize.BANNER).hosted(info, AdType.Banner)
        // The CPM is set before the request, so the agent carries it through loading and showing.
        agent.cpm = 1.5
        agent.beginRequest()
        // Refresh interval 2, which the header reads as 2 seconds. The idle steps below cross that
        // mark.
        val container = BannerContainer(activity).apply { refreshInterval = 2 }
        container.adListener = object : AdViewListener {
            override fun onAdViewLoaded(view: CASBannerView) = println("  listener: loaded")
            override fun onAdViewFailed(view: CASBannerView, error: AdError) = println("  listener: failed ${error.code}")
            override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) = println("  listener: presented")
            override fun onAdViewClicked(view: CASBannerView) = println("  listener: clicked")
        }
        activity.setContentView(container)
        val content = BannerContent(agent, AdController(AdType.Banner))
        // The container reference is stored before showInContainer runs.
        content.containerRef.reference = WeakReference(container)
        content.showInContainer(container)
        // A second call with the same container. The print after it shows where the view ends up
        // and the impression count after both calls.
        content.showInContainer(container)
        println("  attached: ${agent.view?.parent === container}, impressions ${Session.impressions}")
        // A click is reported before the clock moves. The load requests are then read at 1 s,
        // before the 2 s interval, and at 3 s, after it.
        agent.onAdClicked()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        println("  after 1 s: reload requests ${container.loadRequests}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        println("  after 3 s: reload requests ${container.loadRequests}, loop active ${content.isActive()}")
    }
}
