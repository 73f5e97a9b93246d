// Stand-in for the ad-mediation SDK (CAS), its adapter API: no ad server here. Not the SDK's code.
package com.velvovik.mediation

/** The user's privacy choices; null means unknown. The same for every network here. */
class MediationPrivacy {
    var consentGDPR: Boolean? = null
    var outSaleCCPA: Boolean? = null
    var appliesCOPPA: Boolean? = null

    fun hasConsentGDPR(network: String): Boolean? = consentGDPR

    fun isOutSaleCCPA(network: String): Boolean? = outSaleCCPA

    @Deprecated("Read the audience of the app instead")
    fun isAppliesCOPPA(network: String): Boolean? = appliesCOPPA
}
