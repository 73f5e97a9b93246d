// Stand-in for the InMobi SDK: no ad server here. Not the SDK's code.
package com.inmobi.ads

/**
 * Fetches an ad for bidding (preload), then loads it. Without an ad server only a placement that
 * a test or the example put in [bids] fills; every other request answers NO_FILL.
 */
class PreloadManager internal constructor(
    private val placementId: Long,
    private val onFetched: (AdMetaInfo?, InMobiAdRequestStatus) -> Unit,
    private val onLoaded: (AdMetaInfo?, InMobiAdRequestStatus) -> Unit
) {
    private var fetched: AdMetaInfo? = null

    fun preload() {
        fetched = bids[placementId]
        onFetched(fetched, statusOf(fetched))
    }

    fun load() {
        val info = fetched ?: bids[placementId]
        onLoaded(info, statusOf(info))
    }

    companion object {
        /** The ad the missing server would answer for a placement id. */
        val bids = mutableMapOf<Long, AdMetaInfo>()

        private fun statusOf(info: AdMetaInfo?) = InMobiAdRequestStatus(
            if (info == null) InMobiAdRequestStatus.StatusCode.NO_FILL else InMobiAdRequestStatus.StatusCode.NO_ERROR
        )
    }
}

/** What the server said about an ad: its creative and bid (a CPM). */
class AdMetaInfo(val creativeID: String?, val bid: Double, val bidInfo: org.json.JSONObject = org.json.JSONObject())

class InMobiAdRequestStatus(val statusCode: StatusCode) {
    val message: String? = if (statusCode == StatusCode.NO_ERROR) null else statusCode.name

    enum class StatusCode {
        NO_ERROR, NO_FILL, REQUEST_INVALID, MISSING_REQUIRED_DEPENDENCIES, MONETIZATION_DISABLED,
        CONFIGURATION_ERROR, NETWORK_UNREACHABLE, REQUEST_TIMED_OUT, LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
        GET_SIGNALS_CALLED_WHILE_LOADING, REPETITIVE_LOAD, EARLY_REFRESH_REQUEST, INTERNAL_ERROR
    }
}
