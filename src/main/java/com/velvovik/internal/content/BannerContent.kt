/*
 * Wraps one banner mediation agent, shows its view inside a BannerContainer and drives a refresh
 * job through CASHandler. showInContainer attaches the view, records the first impression and
 * posts the job with a 1000 delay. Each run counts a tick and, once the container's refresh
 * interval is reached, asks the container to load a new ad. The container is held weakly through
 * containerRef, so losing it stops the job and cleans up the agent. The active flag makes starting
 * and canceling happen once, and agent callbacks for load, failure, click and revenue are
 * forwarded to the container or its listener.
 */
package com.velvovik.internal.content

import android.os.Handler
import android.util.Log
import android.view.View
import com.velvovik.internal.ViewUtils
import com.velvovik.internal.WeakHolder
import com.velvovik.internal.impl.BannerContainer
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.mediation.AdLifecycleListener
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.velvovik.sdk.nativead.CASNativeView
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerContent(
    val agent: MediationBannerAgent,
    controller: AdController
) : ContentBase(controller, null), AdPaidCallback, CASJob, AdLifecycleListener {

    /**
     * Weakly held container; a null reference and a cleared weak reference both mean the banner
     * has no container.
     */
    val containerRef = WeakHolder<BannerContainer?>(null)

    /**
     * True while the refresh job is scheduled; getAndSet makes start and stop take effect once
     * even when called from several places.
     */
    val active = AtomicBoolean(false)
    /**
     * Counted ticks since the last reload; compared with container.refreshInterval and reset to 0
     * when a load is triggered.
     */
    @Volatile
    var refreshCount = 0

    /**
     * Registers itself as both agent listeners and as its own AdCallback, so impression events
     * from ContentBase reach this object.
     */
    init {
        agent.contentListener = this
        agent.loadListener = this
        setCallback(this)
    }

    override var thread: Handler? = null

    override fun isActive(): Boolean = active.get()

    /**
     * Only events from its own agent count; clearing loadListener stops further load events before
     * the container destroys the view with error 1001.
     */
    override fun onFailedToLoad(agent: MediationAgent) {
        if (this@BannerContent.agent == agent) {
            agent.log("The ad has ended, the next ad is loading")
            agent.loadListener = null
            containerRef.reference?.get()?.let {
                it.destroyAdViewAndCallError(1001, true)
            }
        }
    }

    override fun onLoaded(agent: MediationAgent) {
        if (this@BannerContent.agent == agent) {
            // A refreshable agent loads on its own, so this load is only logged; otherwise the
            // container is told new content is ready, and any exception it throws is logged rather
            // than passed back to the agent.
            if (this@BannerContent.agent.refreshable) {
                agent.log("The ad was refreshed outside of CAS control")
                return
            }
            agent.log("The ad refresh interval has been reset", true)
            try {
                containerRef.reference?.get()?.let {
                    it.onAdContentReady(agent, controller)
                }
            } catch (e: Throwable) {
                Log.e("CAS.AI", "Banner refresh: " + e.javaClass.name, e)
            }
        }
    }

    override fun cancel() {
        // Only the call that sees true removes the pending job, so repeated cancels do nothing.
        if (active.getAndSet(false)) {
            agent.log("Refresh loop canceled", true)
            thread?.removeCallbacks(this)
            thread = null
        }
    }

    override fun run() {
        val container = containerRef.reference?.get()
        // Losing the container ends the loop once and cleans up the agent.
        if (container == null) {
            if (active.getAndSet(false)) {
                agent.log("Ad banner container lost")
                ViewUtils.cleanupAgent(agent)
            }
            return
        }
        // While the session is paused the tick is skipped without being counted.
        if (Session.isPaused()) return

        // A disabled banner manager destroys the view with 1002 and stops the loop.
        container.manager?.let {
            if (!it.isEnabled(AdType.Banner)) {
                agent.log("Refresh ad job canceled: Banner manager is disabled")
                container.destroyAdViewAndCallError(1002, true)
                active.set(false)
                return
            }
        }
        if (agent.refreshPaused.get()) return

        // Example: with interval 30, the thirtieth counted tick, while the container is not in its
        // loaded state, stops the loop, resets the count and calls tryLoadAd; size id 2 never
        // reloads here and is handled in hideContainerAd instead.
        refreshCount++
        if (agent.sizeId != 2
            && agent.refreshable && !container.inLoadedState
            && container.refreshInterval > 0
            && container.refreshInterval <= refreshCount
        ) {
            active.set(false)
            refreshCount = 0

            container.tryLoadAd()
        }
    }

    /**
     * Hides first, then drops the container so run sees null, and posts agent cleanup to
     * CASHandler.
     */
    fun detachContainer(container: BannerContainer) {
        hideContainerAd(container)
        containerRef.reference = null
        CASHandler.post {
            ViewUtils.cleanupAgent(agent)
        }
    }

    /**
     * Cancels the loop, pauses and hides a visible ad view, then empties the container; pause
     * errors are only logged, so the view is still hidden.
     */
    fun hideContainerAd(container: BannerContainer) {
        cancel()
        agent.view?.let {
            if (it.visibility != View.GONE) {
                try {
                    agent.log("Hidden ads", true)
                    agent.pause()
                } catch (e: Throwable) {
                    agent.warning("Exception on pause: $e")
                }
                it.visibility = View.GONE
            }
        }

        try {
            container.removeAllViewsInLayout()
        } catch (e: Throwable) {
            agent.warning("Remove all child: $e")
        }

        // Only size id 2 reloads on hide, under the same interval conditions run uses for other
        // sizes.
        if (agent.sizeId == 2
            && agent.refreshable
            && !container.inLoadedState
            && container.refreshInterval > 0
            && container.refreshInterval <= refreshCount
        ) {
            if (Session.verboseLogs) {
                Log.println(
                    Log.VERBOSE,
                    "CAS.AI",
                    "BannerView" + container.size + ": Try load new ad on hidden"
                )
            }
            container.tryLoadAd()
        }
    }

    fun showInContainer(container: BannerContainer) {
        try {
            val adView = agent.view
            if (adView == null) throw NullPointerException("Ad View is Null")
            // Already in this container: only restart the loop if it is stopped, without re-adding
            // the view or recording a new impression.
            if (adView.parent == container) {
                if (!active.getAndSet(true)) {
                    agent.log("Refresh loop resumed", true)
                    CASHandler.post(1000, this)
                }
                return
            }
            // Detaches the view from any former parent first, because a view that has a parent
            // cannot be added to another.
            ViewUtils.detachView(adView)

            try {
                container.removeAllViews()
            } catch (e: Throwable) {
                agent.warning("Remove all child: $e")
            }
            // A native view holding a pending ad gets it bound now, and the pending reference is
            // cleared.
            if (adView is CASNativeView) {
                adView.pendingAd?.get()?.let { restoreAd ->
                    adView.setNativeAd(restoreAd)
                    adView.pendingAd = null
                }
            }
            adView.visibility = View.VISIBLE
            container.addView(adView)
            // Flag bit 1 means showImpression already ran, so the agent is only resumed; on first
            // show it is created and resumed, then the impression and the TryShow event are
            // recorded.
            if (flags and 1 == 1) {
                agent.resume()
                agent.log("Shown ads")
            } else {
                agent.create()
                agent.resume()
                showImpression(agent)
                logAnalyticsEvent("TryShow", agent)
            }
            if (!active.getAndSet(true)) {
                agent.log("Refresh loop resumed", true)
                CASHandler.post(1000, this)
            }
        } catch (e: IllegalStateException) {
            // IllegalStateException is reported to the agent as a load failure; other errors are
            // posted to CASHandler, which tells the controller and then runs onFailedToLoad.
            agent.onAdFailedToLoad(e.message, 1001, 1000)
        } catch (e: Throwable) {
            CASHandler.post {
                controller.onAgentError(agent, e)
                onFailedToLoad(agent)
            }
        }
    }

    /**
     * Replaces the base flag update: only the agent is told, and its errors are logged.
     */
    override fun markComplete() {
        try {
            agent.impressionComplete()
        } catch (e: Throwable) {
            agent.warning("Impression complete: $e")
        }
    }

    override fun onClicked() {
        val container = containerRef.reference?.get()
        container?.adListener?.onAdViewClicked(container)
    }

    /**
     * Revenue callbacks are forwarded as presentation events to the container's listener, if any.
     */
    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        val container = containerRef.reference?.get()
        container?.adListener?.onAdViewPresented(container, ad)
    }
}
