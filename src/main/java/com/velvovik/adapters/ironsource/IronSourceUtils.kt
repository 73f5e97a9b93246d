/*
 * Maps IronSource SDK values to and from the mediation layer: network names, ad type codes, banner
 * sizes, precision strings and error codes. reportImpression and reportLoadError push the
 * converted values into a MediationAgent through its revenue and failure callbacks. The object
 * also holds a shared lastAgent field that any caller can read or replace.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.ISContainerParams
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.impressionData.ImpressionData
import com.ironsource.mediationsdk.logger.IronSourceError
import java.util.Locale

object IronSourceUtils {

    var lastAgent: BannerAgent? = null

    fun toAdNetworkName(unityNameInLP: String): String {
        // The match ignores case, so "UnityAds" maps to "Unity"; any unknown name maps to
        // "IronSource".
        return when (unityNameInLP.lowercase(Locale.ENGLISH)) {
            "smaato" -> "Smaato"
            "fyber" -> "DTExchange"
            "admob" -> "AdMob"
            "facebook" -> "Facebook"
            "unityads" -> "Unity"
            "vungle" -> "Vungle"
            "hyprmx" -> "HyprMX"
            "yandex" -> "Yandex"
            else -> "IronSource"
        }
    }

    fun toAdUnit(type: Int): IronSource.AD_UNIT {
        // Type codes are 1 banner, 2 interstitial, 4 rewarded video and 8 native; any other code
        // throws NotImplementedError.
        return when (type) {
            1 -> IronSource.AD_UNIT.BANNER
            2 -> IronSource.AD_UNIT.INTERSTITIAL
            4 -> IronSource.AD_UNIT.REWARDED_VIDEO
            8 -> IronSource.AD_UNIT.NATIVE_AD
            else -> throw NotImplementedError()
        }
    }

    fun toBannerSize(agent: MediationBannerAgent): ISBannerSize {
        return when (agent.sizeId) {
            1 -> ISBannerSize.LARGE
            2 -> ISBannerSize.RECTANGLE
            else -> ISBannerSize.BANNER
        }.apply {
            // Adaptive banners use the agent's own width and height as the container; fixed sizes
            // reuse the width and height of the chosen ISBannerSize.
            if (agent.size.isAdaptive) {
                isAdaptive = true
                containerParams = ISContainerParams(agent.size.width, agent.size.height)
            } else {
                isAdaptive = false
                containerParams = ISContainerParams(width, height)
            }
        }
    }

    fun reportImpression(agent: MediationAgent, impression: ImpressionData) {
        val unit = impression.adUnit ?: return
        // A null ad unit is ignored, and so is any unit that does not start with the agent's
        // lowercased ad type name.
        if (!unit.startsWith(agent.adType.name.lowercase(Locale.ROOT))) {
            return
        }

        if (agent is BiddingAgent) {
            agent.setNetworkName(toAdNetworkName(impression.adNetwork ?: ""))
            agent.setInstanceId(impression.instanceId)
            agent.setCreativeIdentifier(impression.creativeId)
        }
        // A null revenue is reported as 0.0.
        agent.onAdRevenuePaid(
            impression.revenue ?: 0.0,
            toPrecisionCode(impression.precision)
        )
    }

    fun reportLoadError(agent: MediationAgent, e: IronSourceError?) {
        val code = e?.errorCode
        // A null error or a null error code fails the load with code 0.
        if (e == null || code == null) {
            agent.onAdFailedToLoad("Null error", 0)
            return
        }
        // Each group of SDK codes maps to a fixed failure; any code not listed fails with 0 and a
        // message that holds the SDK text and the code.
        return when (code) {
            509, 1024, 1035, 606, 1058, 1158, 621, 3306 ->
                agent.onAdFailedToLoad(3)

            510 ->
                agent.onAdFailedToLoad(e.errorMessage, 3)

            520 ->
                agent.onAdFailedToLoad(2)

            526 ->
                agent.onAdFailedToLoad(1004)

            604 ->
                agent.onAdFailedToLoad("Frequency capped", 0, 10000)

            1057 ->
                agent.onAdFailedToLoad("Expired ads", 1001, 0)

            508, 600, 601, 602, 603, 607, 1010 ->
                agent.onAdFailedToLoad("Not initialized", 0, 10000)

            501, 502, 505, 506, 615, 616, 1020, 1021, 1029, 1031 -> {
                agent.onAdFailedToLoad(e.errorMessage, 6)
            }
            else -> agent.onAdFailedToLoad("${e.errorMessage} Code: ${e.errorCode}", 0)
        }
    }

    fun toPrecisionCode(precision: String): Int {
        // Only the exact string "BID" gives 1; every other precision gives 0.
        return if (precision == "BID") 1
        else 0
    }
}
