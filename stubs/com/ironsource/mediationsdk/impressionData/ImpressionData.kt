// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk.impressionData

/** One impression; adUnit is "banner", "interstitial" or "rewarded_video", revenue per impression. */
class ImpressionData(
    val adUnit: String?,
    val adNetwork: String?,
    val instanceId: String?,
    val creativeId: String?,
    val revenue: Double?,
    val precision: String
)

interface ImpressionDataListener {
    fun onImpressionSuccess(impressionData: ImpressionData)
}
