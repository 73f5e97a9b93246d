/*
 * Runs a HyprMX full-screen placement through mediation load and show, checking it against the
 * expected placementType. requestAd fetches the placement by id and loads it only when the type
 * matches, storing it first. isAdCached and showAd both depend on that stored placement. After a
 * successful load the agent listens for expiry, and an expired ad becomes load failure 1001.
 * disposeAd detaches that listener and drops the placement.
 */
package com.velvovik.adapters.hyprmx

import android.app.Activity
import com.velvovik.mediation.MediationAgent
import com.hyprmx.android.sdk.core.HyprMX
import com.hyprmx.android.sdk.core.HyprMXErrors
import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener
import com.hyprmx.android.sdk.placement.HyprMXPlacementExpiryListener
import com.hyprmx.android.sdk.placement.HyprMXRewardedShowListener
import com.hyprmx.android.sdk.placement.HyprMXShowListener
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType

internal class HyprMxPlacementAgent(
    placementId: String,
    private val placementType: PlacementType
) : MediationAgent(placementId), HyprMXLoadAdListener, HyprMXShowListener,
    HyprMXRewardedShowListener, HyprMXPlacementExpiryListener {

    init {
        setWaitForPayments(true)
    }

    private var placement: Placement? = null

    override fun isAdCached(): Boolean {
        // The placement is stored before its load finishes, so a non-null placement alone does not
        // mean an ad is cached; the base state must agree.
        return placement != null && super.isAdCached()
    }

    override fun disposeAd() {
        super.disposeAd()
        placement?.placementExpiryListener = null
        placement = null
    }

    override fun requestAd() {
        val loadPlacement = HyprMX.getPlacement(placementId)
        when {
            // INVALID is checked first, so an unknown id reports code 0 rather than the
            // type-mismatch code 6.
            loadPlacement.type == PlacementType.INVALID ->
                onAdFailedToLoad("Placement is invalid", 0)

            loadPlacement.type != placementType ->
                onAdFailedToLoad("Placement type is not match", 6)

            else -> {
                // The placement is stored before loadAd so that onAdLoaded can attach the expiry
                // listener to it.
                placement = loadPlacement
                loadPlacement.loadAd(this)
            }
        }
    }

    override fun showAd(activity: Activity) {
        val loadPlacement = placement
        // The placement may still be set while isAdAvailable is false, for example after expiry,
        // so both conditions are checked.
        if (loadPlacement == null || !loadPlacement.isAdAvailable) {
            onAdNotReadyToShow()
            return
        }
        loadPlacement.showAd(this)
    }

    // Load

    override fun onAdLoaded(isLoaded: Boolean) {
        if (isLoaded) {
            // The expiry listener is attached only after a successful load, so a failed load never
            // produces onAdExpired.
            placement?.placementExpiryListener = this
            onAdLoaded()
        } else {
            onAdFailedToLoad(3)
        }
    }

    override fun onAdImpression(placement: Placement) {
        onAdRevenuePaid()
    }

    override fun onAdExpired(placement: Placement) {
        onAdFailedToLoad(1001)
    }

    // Show

    override fun onAdStarted(placement: Placement) {
        onAdShown()
    }

    override fun onAdDisplayError(placement: Placement, errors: HyprMXErrors) {
        onAdFailedToShow(Error("$errors"))
    }

    override fun onAdClosed(placement: Placement, rewarded: Boolean) {
        onAdClosed()
    }

    override fun onAdRewarded(placement: Placement, rewardName: String, rewardValue: Int) {
        // Only REWARDED placements report completion; reward callbacks for any other type are
        // ignored.
        if (placement.type == PlacementType.REWARDED) {
            onAdCompleted()
        }
    }
}
