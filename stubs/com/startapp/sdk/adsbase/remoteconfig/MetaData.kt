// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.adsbase.remoteconfig

/**
 * The SDK's remote settings, with its obfuscated names: C() the instance, W() and X() the counts of
 * failed loads after which auto-loading stops (the server's default is 3 each).
 */
class MetaData private constructor() {
    private var stopAutoLoadAmount = 3
    private var stopAutoLoadPreCacheAmount = 3

    fun W(): Int = stopAutoLoadAmount

    fun X(): Int = stopAutoLoadPreCacheAmount

    companion object {
        private val instance = MetaData()

        @JvmStatic
        fun C(): MetaData = instance
    }
}
