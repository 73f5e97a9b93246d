package com.velvovik.adapters.ironsource

import com.velvovik.mediation.MediationAgent
import com.ironsource.mediationsdk.logger.IronSourceError

/**
 * The registry behind one shared demand-only listener: each instance id belongs to at most one
 * agent, and each callback is forwarded to the agent of its instance id.
 */
abstract class DemandOnlyListenerBase {

    private val agents = HashMap<String, MediationAgent>()

    /**
     * False when another agent holds the instance id; that is then reported to [agent] as a load
     * failure with code 6, since one instance can't serve two agents.
     */
    fun registerAgent(agent: MediationAgent): Boolean {
        val holder = synchronized(agents) {
            agents.getOrPut(agent.placementId) { agent }
        }
        if (holder !== agent) {
            agent.onAdFailedToLoad("Instance ${agent.placementId} is already used by another agent", 6)
            return false
        }
        return true
    }

    fun unregisterAgent(agent: MediationAgent) {
        synchronized(agents) {
            agents.remove(agent.placementId, agent)
        }
    }

    private fun find(instanceId: String): MediationAgent? = synchronized(agents) { agents[instanceId] }

    fun onAdLoaded(instanceId: String) {
        find(instanceId)?.onAdLoaded()
    }

    fun onAdLoadFailed(instanceId: String, error: IronSourceError) {
        find(instanceId)?.let { IronSourceUtils.reportLoadError(it, error) }
    }

    fun onAdOpened(instanceId: String) {
        find(instanceId)?.onAdShown()
    }

    fun onAdClicked(instanceId: String) {
        find(instanceId)?.onAdClicked()
    }

    fun onAdClosed(instanceId: String) {
        find(instanceId)?.onAdClosed()
    }

    fun onAdRewarded(instanceId: String) {
        find(instanceId)?.onAdCompleted()
    }

    fun onAdShowFailed(instanceId: String, error: IronSourceError) {
        find(instanceId)?.onAdFailedToShow(Exception(error.errorMessage))
    }
}
