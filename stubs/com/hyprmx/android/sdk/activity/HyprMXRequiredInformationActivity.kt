// Stand-in for the HyprMX SDK: no ad server here. Not the SDK's code.
package com.hyprmx.android.sdk.activity

import android.app.Activity

class HyprMXRequiredInformationActivity : Activity()
