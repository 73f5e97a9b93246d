// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.internal.content

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.velvovik.mediation.MediationAgent

/** What an impression tells the app: the creative and its revenue (the cpm of one impression). */
class CreativeInfo(agent: MediationAgent) : AdStatusHandler {
    val creative: String? = agent.creativeIdentifier
    val revenue: Double = agent.cpm / 1000.0
}

/** Sends one impression to the app's callback. */
class ImpressionEvent(private val callback: AdCallback?) {
    /** Bit 1 reports the show, bit 2 the paid revenue, bit 4 the impression to the analytics. */
    fun send(flags: Int, info: CreativeInfo) {
        if (flags and 1 != 0) callback?.onShown(info)
        if (flags and 2 != 0) (callback as? AdPaidCallback)?.onAdRevenuePaid(info)
    }
}
