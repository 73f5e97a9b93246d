// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.internal.mediation

import com.cleversolutions.ads.AdType
import com.velvovik.mediation.MediationAgent

/** Runs the waterfall of one ad format; records the agent errors it is told of. */
class AdController(val adType: AdType, val holder: AdUnitHolder? = null) {
    val errors = mutableListOf<Throwable>()

    fun onAgentError(agent: MediationAgent, error: Throwable) {
        errors += error
    }
}

class AdUnitHolder(val config: AdUnitConfig)

class AdUnitConfig(val waterfall: String?)
