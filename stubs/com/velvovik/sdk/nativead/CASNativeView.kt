// Stand-in for the ad-mediation SDK (CAS), its native ad view: no ad server here. Not the SDK's code.
package com.velvovik.sdk.nativead

import android.content.Context
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/** A view that shows a native ad; an ad set while it was off screen waits in [pendingAd]. */
class CASNativeView(context: Context) : FrameLayout(context) {
    var pendingAd: WeakReference<Any>? = null
    var shownAd: Any? = null
        private set

    fun setNativeAd(ad: Any) {
        shownAd = ad
    }
}
