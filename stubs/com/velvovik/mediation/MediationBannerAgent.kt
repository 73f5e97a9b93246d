// Stand-in for the ad-mediation SDK (CAS), its adapter API: no ad server here. Not the SDK's code.
package com.velvovik.mediation

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.velvovik.internal.ViewUtils
import com.velvovik.internal.content.CreativeInfo
import com.velvovik.sdk.base.CASHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToInt

/**
 * A banner agent: its [view] is shown by the banner content in a container. Kotlin, so that
 * subclasses can narrow `view` to their own view type.
 */
abstract class MediationBannerAgent(placementId: String) : MediationAgent(placementId) {

    open val view: View? get() = null

    /** Set by the manager before the request. */
    var size: AdSize = AdSize.BANNER

    /** 2 for a medium rectangle, 1 for a leaderboard, 0 for a standard banner. */
    val sizeId: Int
        get() = when {
            size.height >= 250 -> 2
            size.height >= 90 -> 1
            else -> 0
        }

    val context: Context get() = contextService.context

    /** Whether the container may reload this agent after its refresh interval. */
    var refreshable = true
    val refreshPaused = AtomicBoolean(false)

    /** The content showing this agent; clicks and paid impressions go to it. */
    var contentListener: AdPaidCallback? = null

    init {
        adType = AdType.Banner
    }

    /** The size in pixels. */
    fun createLayoutParams(): ViewGroup.LayoutParams {
        val density = context.resources.displayMetrics.density
        return ViewGroup.LayoutParams((size.width * density).roundToInt(), (size.height * density).roundToInt())
    }

    fun destroyMainThread(target: Any?) {
        if (target != null) CASHandler.main { onDestroyMainThread(target) }
    }

    open fun onDestroyMainThread(target: Any) {
        if (target is View) ViewUtils.detachView(target)
    }

    /** A banner is on screen once its container shows it. */
    override fun showAd(activity: Activity) {
        onAdShown()
    }

    override fun onAdClicked() {
        super.onAdClicked()
        contentListener?.onClicked()
    }

    override fun onAdRevenuePaid(revenue: Double, precision: Int) {
        super.onAdRevenuePaid(revenue, precision)
        contentListener?.onAdRevenuePaid(CreativeInfo(this))
    }

    /** Lifecycle of a shown banner: a network's view may stop or restart its own work here. */
    open fun create() {}

    open fun pause() {}

    open fun resume() {}

    fun impressionComplete() {
        log("Impression complete")
    }
}
