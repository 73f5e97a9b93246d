// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.adsbase

/** The user's details given at init. */
class SDKAdPreferences {
    enum class Gender { MALE, FEMALE }

    var age: Int? = null
    var gender: Gender? = null
}
