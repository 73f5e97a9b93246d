// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.mediationsdk

import android.app.Activity
import android.widget.FrameLayout
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener

/** A banner size in dp; an adaptive one fits its container. */
class ISBannerSize(val width: Int, val height: Int) {
    var isAdaptive = false
    var containerParams: ISContainerParams? = null

    companion object {
        @JvmField val BANNER = ISBannerSize(320, 50)
        @JvmField val LARGE = ISBannerSize(320, 90)
        @JvmField val RECTANGLE = ISBannerSize(300, 250)
    }
}

class ISContainerParams(val width: Int, val height: Int)

/** The view of a mediated banner, made by IronSource.createBanner. */
class IronSourceBannerLayout(activity: Activity, val size: ISBannerSize) : FrameLayout(activity) {
    var levelPlayBannerListener: LevelPlayBannerListener? = null
    var isDestroyed = false
}

/** The lowest price the mediation takes for an ad unit. */
class WaterfallConfiguration private constructor(val floor: Double?) {
    class Builder {
        private var floor: Double? = null

        fun setFloor(floor: Double) = apply { this.floor = floor }

        fun build() = WaterfallConfiguration(floor)
    }

    companion object {
        @JvmStatic fun builder() = Builder()

        @JvmStatic fun empty() = WaterfallConfiguration(null)
    }
}
