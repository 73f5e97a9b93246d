// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.internal

import android.view.View
import android.view.ViewGroup
import com.velvovik.mediation.MediationBannerAgent
import java.lang.ref.WeakReference

object ViewUtils {
    /** Takes the agent's view off the screen and frees the agent. */
    fun cleanupAgent(agent: MediationBannerAgent) {
        agent.view?.let(::detachView)
        agent.disposeAd()
    }

    fun detachView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}

/** A value held weakly, or nothing. */
class WeakHolder<T>(value: T) {
    var reference: WeakReference<T>? = value?.let { WeakReference(it) }
}
