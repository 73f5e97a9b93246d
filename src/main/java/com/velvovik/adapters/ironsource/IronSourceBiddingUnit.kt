/*
 * Runs an IronSource bid for one placement. bid() builds the agent for the ad type, applies the
 * request floor as the SDK waterfall configuration and starts the load. onLoaded() then turns the
 * loaded ad's revenue into a BidResponse and never lets an estimated price fall below the floor
 * saved in bid(). The unit counts as cached only when both it and its agent do.
 */
package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.bidding.BidResponse
import com.velvovik.mediation.bidding.BiddingUnit
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.WaterfallConfiguration

class IronSourceBiddingUnit(type: Int, data: MediationInfo, placementId: String) :
    BiddingUnit(type, data, placementId) {

    /**
     * Floor from the latest bid request; it stays 0.0 until bid() runs.
     */
    private var floor = 0.0

    override fun bid(request: BidRequest) {
        demandSource = "IronSource"

        val agent = when (type) {
            2 -> {
                InterstitialAgent(placementId)
            }
            4 -> {
                RewardedVideoAgent(placementId)
            }
            1 -> {
                // Banner placement ids of exactly 16 characters use BannerBiddingAgent; ids of any
                // other length use BannerAgent.
                if (placementId.length == 16) {
                    BannerBiddingAgent(placementId)
                } else {
                    BannerAgent(placementId)
                }
            }
            else -> throw NotImplementedError()
        }
        initAgentOnBidRequest(agent)
        setSelfLoadListenerFor(agent)

        floor = request.floor

        // The configuration is applied before beginRequest so the load uses this floor; a floor of
        // 0.0 or less sends an empty configuration instead.
        IronSource.setWaterfallConfiguration(
            if (floor > 0.0) WaterfallConfiguration.builder().setFloor(floor).build()
            else WaterfallConfiguration.empty(), IronSourceUtils.toAdUnit(type)
        )

        agent.beginRequest()
    }

    override fun initAgent(): MediationAgent {
        return agent!!
    }

    override fun isAdCached(): Boolean {
        return super.isAdCached() && (agent?.isAdCached() == true)
    }

    override fun onLoaded(agent: MediationAgent) {
        // Callbacks from any agent other than the current one are ignored.
        if (this.agent != agent) return

        val ad = agent as? BiddingAgent ?: run {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }

        // The price comes from adInfo() and falls back to levelPlayAdInfo() only when adInfo()
        // returns null.
        val price = ad.adInfo()?.let {
            demandSource = IronSourceUtils.toAdNetworkName(it.adNetwork)
            ad.setNetworkName(demandSource)
            ad.setInstanceId(it.instanceId)
            val lpPrice = it.revenue
            // A missing, zero, negative or NaN revenue counts as unknown. The price is then an
            // estimate with accuracy 2, taken from the Facebook eCPM, else lastPrice, else 0.001,
            // and raised to the floor. Example: with floor 0.5 and no lastPrice, a non-Facebook
            // load bids 0.5.
            if (lpPrice == null || !(lpPrice > 0.0)) {
                agent.warning("Loaded with unknown price from ${it.adNetwork} with encrypted CPM ${it.encryptedCPM}")
                setPriceAccuracy(2)
                var networkBid = if (demandSource == "Facebook") {
                    findNetworkECPM("Facebook", type)
                } else if (lastPrice > 0.0) {
                    lastPrice
                } else 0.001
                if (networkBid < floor) {
                    networkBid = floor
                }
                networkBid
            } else {
                setPriceAccuracy(IronSourceUtils.toPrecisionCode(it.precision))
                // Revenue is multiplied by 1000 to give the bid price, so 0.002 becomes 2.0.
                lpPrice * 1000
            }
        } ?: ad.levelPlayAdInfo()?.let {
            demandSource = IronSourceUtils.toAdNetworkName(it.adNetwork)
            ad.setNetworkName(demandSource)
            ad.setInstanceId(it.instanceId)
            val lpPrice = it.revenue
            // Same estimate as the adInfo branch, taken when the revenue is zero, negative or NaN.
            if (!(lpPrice > 0.0)) {
                agent.warning("Loaded with unknown price from ${it.adNetwork} with encrypted CPM ${it.encryptedCPM}")
                setPriceAccuracy(2)
                var networkBid = if (demandSource == "Facebook") {
                    findNetworkECPM("Facebook", type)
                } else if (lastPrice > 0.0) {
                    lastPrice
                } else 0.001
                if (networkBid < floor) {
                    networkBid = floor
                }
                networkBid
            } else {
                setPriceAccuracy(IronSourceUtils.toPrecisionCode(it.precision))
                lpPrice * 1000
            }
        }

        // If neither info source is present, the load fails instead of bidding.
        if (price == null) {
            agent.onAdFailedToLoad("Loaded but ad info is null", 0)
            return
        }
        setBid(BidResponse(price))
        super.onLoaded(agent)
    }
}
