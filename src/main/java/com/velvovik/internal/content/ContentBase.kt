/*
 * Holds per-ad state shared by content types: a bit set in flags and the AdCallback that
 * impression events go to. showImpression runs once per content, guarded by bit 1, and either
 * reports at once or first records revenue through trackImpression, which sets bit 2.
 * logAnalyticsEvent sends a mediation event only when the session, the ad unit and the analytics
 * mask allow it.
 */
package com.velvovik.internal.content

import android.os.Bundle
import android.util.Log
import com.velvovik.internal.mediation.AdController
import com.velvovik.internal.services.Session
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.base.CASAnalytics
import com.cleversolutions.ads.AdCallback
import kotlin.math.roundToLong

internal abstract class ContentBase(
    val controller: AdController,
    private var callback: AdCallback?
) {

    /**
     * Bit 1 is set by showImpression, bit 2 by trackImpression and bit 4 by markComplete;
     * onAdError sets 3, which turns on bits 1 and 2 and clears 4.
     */
    var flags = 0

    open fun onAdShown(agent: MediationAgent) {}

    open fun onAdError(agent: MediationAgent, error: Throwable) {
        flags = 3
    }

    open fun markComplete() {
        if (flags and 4 != 4) {
            flags = flags or 4
        }
    }

    fun setCallback(callback: AdCallback?) {
        this.callback = callback
    }

    fun showImpression(agent: MediationAgent) {
        if (flags and 1 == 1) return
        flags = flags or 1
        val creative = CreativeInfo(agent)
        if (creative.creative != null) {
            agent.log("Shown creative: ${creative.creative}")
        } else agent.log("Shown")
        val paidCallback = ImpressionEvent(callback)
        // When the agent waits for payments or revenue was already tracked, the event is sent with
        // 5 and nothing new is recorded; otherwise revenue is recorded first and the event is sent
        // with 7.
        if (agent.isWaitForPayments || flags and 2 == 2) {
            paidCallback.send(5, creative)
        } else {
            trackImpression(agent, creative)
            paidCallback.send(7, creative)
        }
    }

    fun trackImpression(agent: MediationAgent, info: CreativeInfo) {
        flags = flags or 2
        val price = info.revenue
        agent.log("Impression: ${Session.formatForPrice.format(price)}")
        Session.recordImpression(info, controller.adType.name)
    }

    fun logAnalyticsEvent(action: String, agent: MediationAgent) {
        if (Session.isSuppressed() || agent.network.isEmpty()) return
        // With no holder no event is sent.
        val adUnit = controller.holder ?: return
        val waterfall = adUnit.config.waterfall
        val analytics = Session.analytics
        val singleEventMask = if (agent.network == "LastPage") {
            4
        } else {
            if (agent is MediationBannerAgent) 2 else 1
        }
        // Example: a banner agent needs bit 2 of analytics.enabledMask; with mask 5, 2 and 5 is 0,
        // so nothing is logged.
        if (singleEventMask and analytics.enabledMask != singleEventMask) return

        val data = Bundle().apply {
            putString("ad", agent.adType.name)
            putString("action", action)
            putString("adapter", agent.networkInfo.identifier)

            if (action == "TryShow") {
                try {
                    // priceAccuracy 2 sends price 0; otherwise cpm is scaled by 1000 and rounded,
                    // so cpm 0.25 becomes 250.
                    if (agent.priceAccuracy == 2) {
                        putLong("price", 0)
                    } else {
                        val cpm = agent.cpm * 1000.0
                        putLong("price", cpm.roundToLong())
                    }
                } catch (e: Throwable) {
                    Log.e("CAS.AI", "Analytics cpm failed: " + e.javaClass.name, e)
                }
            }

            // The waterfall key is added only when the config has a non-empty value.
            if (!waterfall.isNullOrEmpty()) {
                putString("waterfall", waterfall)
            }
        }
        analytics.logEvent(CASAnalytics.eventNameForMediation, data)
    }
}
