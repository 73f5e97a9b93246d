// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk.adunit.adapter.utility

/** What a mediated load says of its ad; revenue is per impression, null when unknown. */
class AdInfo(
    val adNetwork: String,
    val instanceId: String?,
    val revenue: Double?,
    val precision: String = "BID",
    val encryptedCPM: String = ""
)
