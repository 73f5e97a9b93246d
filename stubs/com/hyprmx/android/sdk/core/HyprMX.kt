// Stand-in for the HyprMX SDK: no ad server here. Not the SDK's code.
package com.hyprmx.android.sdk.core

import android.content.Context
import com.hyprmx.android.sdk.consent.ConsentStatus
import com.hyprmx.android.sdk.placement.Placement
import com.hyprmx.android.sdk.placement.PlacementType

/** The SDK's entry point; it keeps what it was handed. */
object HyprMX {
    /** The placements the missing server would send; only a test or the example adds any. */
    val placements = mutableMapOf<String, Placement>()

    var consentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN
        private set
    var ageRestricted: Boolean? = null
        private set
    var mediationProvider: String? = null
        private set
    private var state = HyprMXState.NOT_INITIALIZED

    fun setConsentStatus(status: ConsentStatus) {
        consentStatus = status
    }

    fun setAgeRestrictedUser(restricted: Boolean) {
        ageRestricted = restricted
    }

    fun setMediationProvider(name: String, mediatorVersion: String, adapterVersion: String) {
        mediationProvider = "$name $mediatorVersion $adapterVersion"
    }

    /** Fails for an empty distributor id. */
    fun initialize(context: Context, distributorId: String, listener: HyprMXIf.HyprMXInitializationListener) {
        if (distributorId.isEmpty()) {
            state = HyprMXState.NOT_INITIALIZED
            listener.onInitialized(InitResult(false, "Distributor id is empty"))
        } else {
            state = HyprMXState.INITIALIZATION_COMPLETE
            listener.onInitialized(InitResult(true, null))
        }
    }

    fun getInitializationState(): HyprMXState = state

    /** An unknown placement is INVALID. */
    fun getPlacement(name: String): Placement = placements[name] ?: Placement(name, PlacementType.INVALID)
}

interface HyprMXIf {
    interface HyprMXInitializationListener {
        fun onInitialized(initResult: InitResult)
    }
}

class InitResult(val isSuccess: Boolean, val message: String?)

enum class HyprMXState { NOT_INITIALIZED, INITIALIZATION_COMPLETE }

enum class HyprMXErrors { DISPLAY_ERROR }
