// Stand-in for the ad-mediation SDK (CAS), its consent flow: no consent server here. Not the SDK's code.
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.SharedPreferences
import java.lang.ref.WeakReference

/**
 * A consent flow. It finishes with a status: 1 accepted, 2 declined, 3 consent already stored,
 * 4 not required, 5 flow disabled, 10 error, 12 overridden; otherwise the stored consentStatus.
 */
abstract class ConsentFlowBase {
    var isStarted = false
    var forceShow = false
    var useDebugGeography = false

    /** 1 acts as a region where consent is required. */
    var debugGeography = 0
    var privacyPolicyUrl: String? = null
    var activity: Activity? = null

    /** Hears the status the flow finished with. */
    var dismissListener: ((Int) -> Unit)? = null

    fun currentActivity(): Activity? = activity

    abstract fun onStart()

    abstract fun showDialog()

    open fun onFlowFinished(status: Int) {
        isStarted = false
        dismissListener?.invoke(status)
    }
}

object ConsentStorage {
    var preferencesRef: WeakReference<SharedPreferences>? = null
}

/** The consent UI module; not here unless a test or the example supplies [builder]. */
object DialogFactory {
    var builder: ((Activity) -> Dialog)? = null

    fun create(activity: Activity): Dialog =
        builder?.invoke(activity) ?: throw IllegalStateException("No consent UI module")
}

/** The plain dialog used when the consent UI module is missing. */
class FallbackDialog(activity: Activity) : Dialog(activity) {
    var isFallback = false
    val presenter = Presenter()

    class Presenter {
        var showDetails = true
        var step = 0

        fun selectStep(step: Int) {
            this.step = step
        }
    }
}
