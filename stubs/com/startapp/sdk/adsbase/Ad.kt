// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.adsbase

/** A loaded ad, or the error of a failed load. */
class Ad(val adId: String?, val errorMessage: String?) {
    enum class AdType { REWARDED_VIDEO }
}
