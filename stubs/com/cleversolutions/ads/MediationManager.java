// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads;

import android.app.Activity;

/** The ad manager that the app builds at start and hands to its banners. */
public interface MediationManager {
    boolean isEnabled(AdType type);

    void showInterstitial(Activity activity, AdCallback callback);
}
