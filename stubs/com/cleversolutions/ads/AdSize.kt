// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads

/** A banner size in dp; an adaptive one fits the width of its container. */
class AdSize(val width: Int, val height: Int, val isAdaptive: Boolean = false) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LEADERBOARD = AdSize(728, 90)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}
