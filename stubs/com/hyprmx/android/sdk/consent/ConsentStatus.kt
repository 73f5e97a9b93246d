// Stand-in for the HyprMX SDK: no ad server here. Not the SDK's code.
package com.hyprmx.android.sdk.consent

enum class ConsentStatus { CONSENT_STATUS_UNKNOWN, CONSENT_GIVEN, CONSENT_DECLINED }
