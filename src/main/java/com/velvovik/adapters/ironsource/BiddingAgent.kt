package com.velvovik.adapters.ironsource

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.unity3d.mediation.LevelPlayAdInfo

/**
 * An agent of IronSourceBiddingUnit: it keeps the ad info of its load, which the unit prices, and
 * takes the network and instance the unit or an impression names.
 */
interface BiddingAgent {
    /** The info of a mediated load; null before one. */
    fun adInfo(): AdInfo?

    /** The info of a LevelPlay ad unit load; null before one. */
    fun levelPlayAdInfo(): LevelPlayAdInfo?

    fun setNetworkName(name: String)

    fun setInstanceId(id: String?)
}

/** What the agents keep for [BiddingAgent]; each agent delegates to its own. */
class BiddingState : BiddingAgent {
    var loadedInfo: AdInfo? = null
    var loadedLevelPlayInfo: LevelPlayAdInfo? = null

    /** The network and instance that served the ad. */
    var demandNetwork: String? = null
    var demandInstance: String? = null

    override fun adInfo() = loadedInfo

    override fun levelPlayAdInfo() = loadedLevelPlayInfo

    override fun setNetworkName(name: String) {
        demandNetwork = name
    }

    override fun setInstanceId(id: String?) {
        demandInstance = id
    }

    fun clear() {
        loadedInfo = null
        loadedLevelPlayInfo = null
    }
}
