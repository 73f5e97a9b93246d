// Stand-in for the Start.io SDK: no ad server here. Not the SDK's code.
package com.startapp.sdk.ads.interstitials

import android.app.Activity

/** The activity that shows full-screen ads. */
class OverlayActivity : Activity()
