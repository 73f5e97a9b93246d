/*
 * Connects IronSource demand-only rewarded videos to the mediation agent model. The singleton is
 * the SDK's rewarded video listener and forwards each callback, the reward included, by instance
 * id to the handlers of DemandOnlyListenerBase, while the nested agent makes the load and show
 * calls. registerAgent must succeed before a load, and disposal unregisters the agent.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

object RewardedVideoListener : DemandOnlyListenerBase(), ISDemandOnlyRewardedVideoListener {

    /**
     * Factory for the private agent class.
     */
    fun createAgent(placementId: String): MediationAgent {
        return DemandOnlyRewardedAgent(placementId)
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String) = onAdLoaded(instanceId)

    override fun onRewardedVideoAdOpened(instanceId: String) = onAdOpened(instanceId)

    override fun onRewardedVideoAdClicked(instanceId: String) = onAdClicked(instanceId)

    override fun onRewardedVideoAdRewarded(instanceId: String) = onAdRewarded(instanceId)

    override fun onRewardedVideoAdClosed(instanceId: String) = onAdClosed(instanceId)

    override fun onRewardedVideoAdShowFailed(
        instanceId: String,
        ironSourceError: IronSourceError
    ) = onAdShowFailed(instanceId, ironSourceError)

    override fun onRewardedVideoAdLoadFailed(
        instanceId: String,
        ironSourceError: IronSourceError
    ) = onAdLoadFailed(instanceId, ironSourceError)


    private class DemandOnlyRewardedAgent(placementInstanceId: String) :
        MediationAgent(placementInstanceId) {

        init {
            // Showing without a network connection is turned off for every rewarded agent.
            setShowWithoutNetwork(false)
        }

        override fun disposeAd() {
            super.disposeAd()
            RewardedVideoListener.unregisterAgent(this)
        }

        override fun requestAd() {
            // A false return from registerAgent skips the request. An ad that is already available
            // is reported as loaded at once, with no new SDK load.
            if (RewardedVideoListener.registerAgent(this)) {
                if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                    onAdLoaded()
                } else {
                    IronSource.setISDemandOnlyRewardedVideoListener(RewardedVideoListener)
                    IronSource.loadISDemandOnlyRewardedVideo(findActivity(), placementId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            // Availability is checked again at show time; if the ad is gone, the agent reports not
            // ready and makes no SDK call.
            if (IronSource.isISDemandOnlyRewardedVideoAvailable(placementId)) {
                ContextProvider.getInstance().updateActivity(activity)
                // The listener is set again so this object gets the show callbacks even if another
                // rewarded listener was set after loading.
                IronSource.setISDemandOnlyRewardedVideoListener(RewardedVideoListener)
                IronSource.showISDemandOnlyRewardedVideo(placementId)
            } else {
                onAdNotReadyToShow()
            }
        }
    }
}
