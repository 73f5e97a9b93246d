// Stand-in for the ad-mediation SDK (CAS), its adapter API: no ad server here. Not the SDK's code.
package com.velvovik.mediation

import org.json.JSONObject

/** One network entry of the mediation: its name, label and settings (a JSON object). */
class MediationInfo(val network: String, val label: String, private val settings: String) {
    val identifier: String? get() = network

    fun readSettings(): MediationSettings = MediationSettings(settings)
}

/** The settings of one network; ids of a format are stored as `<format>_<key>`. */
class MediationSettings(json: String) : JSONObject(json) {
    fun bannerId(key: String): String = optString("banner_$key")

    fun interId(key: String): String = optString("inter_$key")

    fun rewardId(key: String): String = optString("reward_$key")
}
