// Stand-in for the HyprMX SDK: no ad server here. Not the SDK's code.
package com.hyprmx.android.sdk.utility

object HyprMXLog {
    var debugLogs = false
        private set

    fun enableDebugLogs(enabled: Boolean) {
        debugLogs = enabled
    }
}

/** The SDK's version, a static field. */
object HyprMXProperties {
    @JvmField
    val version = "6.4.2"
}
