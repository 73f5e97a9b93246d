// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads;

public enum AdType {
    Banner, Interstitial, Rewarded, Native
}
