// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads

import android.location.Location

/** What the app tells the networks about its user; 0 means unknown. */
class TargetingOptions {
    var age = 0

    /** 1 male, 2 female. */
    var gender = 0
    var location: Location? = null
    var keywords: Set<String>? = null
}
