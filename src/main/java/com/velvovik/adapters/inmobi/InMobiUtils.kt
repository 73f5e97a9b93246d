/*
 * Translates InMobi SDK results into mediation values: request statuses become numeric error
 * codes, and privacy settings become a string map holding one coppa flag. Both functions keep no
 * state and can be called in any order.
 */
package com.velvovik.adapters.inmobi

import com.velvovik.mediation.MediationPrivacy
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode

object InMobiUtils {

    // Maps an InMobi request status to the mediation error code.
    fun toErrorCategory(status: InMobiAdRequestStatus?): Int {
        // A null status or null status code returns 3, the same as NO_FILL; any status not listed
        // returns 0.
        val statusCode = status?.statusCode
            ?: return 3
        return when (statusCode) {
            StatusCode.NO_FILL -> 3
            StatusCode.REQUEST_INVALID,
            StatusCode.MISSING_REQUIRED_DEPENDENCIES,
            StatusCode.MONETIZATION_DISABLED,
            StatusCode.CONFIGURATION_ERROR -> 6
            StatusCode.NETWORK_UNREACHABLE,
            StatusCode.REQUEST_TIMED_OUT,
            StatusCode.LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING,
            StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING,
            StatusCode.REPETITIVE_LOAD,
            StatusCode.EARLY_REFRESH_REQUEST -> 2
            else -> 0
        }
    }

    @Suppress("DEPRECATION")
    fun buildPrivacyMap(privacy: MediationPrivacy): HashMap<String, String>? {
        // Only an explicit true gives "1"; false or null give "0". Any throwable from the privacy
        // lookup returns null instead of a map.
        return try {
            HashMap<String, String>().also { params ->
                params["coppa"] = if (privacy.isAppliesCOPPA("InMobi") == true) "1" else "0"
            }
        } catch (e: Throwable) {
            null
        }
    }
}
