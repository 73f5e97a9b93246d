/*
 * Runs an InMobi bid. bid creates a banner agent for type 1, or an interstitial agent for any
 * other type, and attaches it with initAgentOnBidRequest. It then preloads the agent on the main
 * thread. The agent's fetch callbacks return through onAgentAdLoaded and onAgentAdFailed. These
 * drop callbacks from agents other than the current one and post the result to handleBidResult,
 * which records the demand source and bid, or reports failure. initAgent returns the agent created
 * by bid, so it needs bid to have run first.
 */
package com.velvovik.adapters.inmobi

import android.content.Context
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.CASHandler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus

internal class InMobiBiddingUnit(
    type: Int,
    data: MediationInfo,
    private val placementId: Long
) : BiddingUnit(type, data, placementId.toString()) {

    override fun bid(request: BidRequest) {
        // Type 1 is the banner format, everything else loads as interstitial
        val newAgent = if (type == 1) {
            InMobiBannerAgent(placementId, this)
        } else {
            InMobiInterstitialAgent(placementId, this)
        }
        initAgentOnBidRequest(newAgent)
        val context = request.context
        CASHandler.main { preloadAgent(context) }
    }

    override fun initAgent(): MediationAgent {
        // Only valid after bid has set the agent; before that the non-null assertion throws.
        return agent!!
    }

    private fun preloadAgent(context: Context) {
        try {
            (agent as BiddingAgent).preload(context, this)
        } catch (e: Throwable) {
            // A preload that throws is turned into a failed bid, reported from a posted task
            // instead of from inside the catch.
            CASHandler.post { reportBidError(e) }
        }
    }

    private fun reportBidError(e: Throwable) {
        onBidRequestFailed(e.toString())
    }

    fun onAgentAdLoaded(loadedAgent: MediationAgent, adMetaInfo: AdMetaInfo) {
        // Checking by reference drops results from an agent that a newer bid has replaced.
        if (agent != loadedAgent) return
        val adStatus = InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_ERROR)
        postBidResult(adMetaInfo, adStatus)
    }

    fun onAgentAdFailed(loadedAgent: MediationAgent, status: InMobiAdRequestStatus) {
        if (agent != loadedAgent) return
        postBidResult(null, status)
    }

    private fun postBidResult(adMetaInfo: AdMetaInfo?, status: InMobiAdRequestStatus) {
        CASHandler.post { handleBidResult(adMetaInfo, status) }
    }

    private fun handleBidResult(adMetaInfo: AdMetaInfo?, status: InMobiAdRequestStatus) {
        if (adMetaInfo != null) {
            // If the bid info has no adSourceName, the demand source falls back to "InMobi".
            val demandSource = adMetaInfo.bidInfo.optString("adSourceName", "InMobi")
            setDemandSource(demandSource)
            val bidResponse = BidResponse(adMetaInfo.bid)
            setBid(bidResponse)
            onRequestSuccess()
        } else {
            val message = status.message
            // A null status message is reported as an empty string.
            onRequestFailed(message ?: "", InMobiUtils.toErrorCategory(status), -1)
        }
    }

    interface BiddingAgent {
        fun preload(context: Context, bidding: InMobiBiddingUnit)
    }
}
