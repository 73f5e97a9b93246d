/*
 * Connects IronSource demand-only interstitials to the mediation agent model. The singleton is
 * registered as the SDK's interstitial listener and forwards each callback, keyed by instance id,
 * to the shared handlers of DemandOnlyListenerBase, while the nested agent makes the load and show
 * calls. An agent must pass registerAgent before it loads, and it unregisters itself on disposal.
 */
package com.velvovik.adapters.ironsource

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

object InterstitialListener : DemandOnlyListenerBase(), ISDemandOnlyInterstitialListener {

    /**
     * Agents are created only through this factory because the agent class is private.
     */
    fun createAgent(placementId: String): MediationAgent {
        return DemandOnlyInterstitialAgent(placementId)
    }

    override fun onInterstitialAdReady(instanceId: String) = onAdLoaded(instanceId)

    override fun onInterstitialAdClicked(instanceId: String) = onAdClicked(instanceId)

    override fun onInterstitialAdOpened(instanceId: String) = onAdOpened(instanceId)

    override fun onInterstitialAdClosed(instanceId: String) = onAdClosed(instanceId)

    override fun onInterstitialAdShowFailed(
        instanceId: String,
        ironSourceError: IronSourceError
    ) = onAdShowFailed(instanceId, ironSourceError)

    override fun onInterstitialAdLoadFailed(
        instanceId: String,
        ironSourceError: IronSourceError
    ) = onAdLoadFailed(instanceId, ironSourceError)

    private class DemandOnlyInterstitialAgent(placementInstanceId: String) :
        MediationAgent(placementInstanceId) {

        init {
            // Showing without a network connection is turned off for every agent of this class.
            setShowWithoutNetwork(false)
        }

        override fun disposeAd() {
            super.disposeAd()
            // The agent is removed from the listener's registry after the base disposal has run.
            InterstitialListener.unregisterAgent(this)
        }

        override fun requestAd() {
            // Nothing is requested when registerAgent returns false. An ad that is already ready
            // for this placement is reported as loaded at once, with no new SDK load.
            if (InterstitialListener.registerAgent(this)) {
                if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                    onAdLoaded()
                } else {
                    IronSource.setISDemandOnlyInterstitialListener(InterstitialListener)
                    IronSource.loadISDemandOnlyInterstitial(findActivity(), placementId)
                }
            }
        }

        override fun showAd(activity: Activity) {
            // Readiness is checked again at show time; if the ad is gone, the agent reports not
            // ready and makes no SDK call.
            if (IronSource.isISDemandOnlyInterstitialReady(placementId)) {
                ContextProvider.getInstance().updateActivity(activity)
                // The listener is set again right before showing, so this object gets the show
                // callbacks even if another interstitial listener was set after loading.
                IronSource.setISDemandOnlyInterstitialListener(InterstitialListener)
                IronSource.showISDemandOnlyInterstitial(placementId)
            } else {
                onAdNotReadyToShow()
            }
        }
    }
}
