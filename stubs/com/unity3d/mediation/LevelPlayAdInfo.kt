// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.unity3d.mediation

/** What a LevelPlay ad unit's load says of its ad; revenue is per impression, 0 when unknown. */
class LevelPlayAdInfo(
    val adUnitId: String,
    val adNetwork: String,
    val instanceId: String?,
    val revenue: Double,
    val precision: String,
    val encryptedCPM: String
)

class LevelPlayAdError(val adUnitId: String?, val errorCode: Int, val errorMessage: String)
