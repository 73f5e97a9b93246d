// Stand-in for the IronSource (LevelPlay) SDK: no ad server here. Not the SDK's code.
package com.ironsource.environment

import android.app.Activity

/** Holds the activity the SDK shows its ads over. */
class ContextProvider private constructor() {
    var currentActiveActivity: Activity? = null
        private set

    fun updateActivity(activity: Activity) {
        currentActiveActivity = activity
    }

    companion object {
        private val instance = ContextProvider()

        @JvmStatic
        fun getInstance(): ContextProvider = instance
    }
}
