// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads;

/** An {@link AdCallback} that also hears the revenue of each paid impression. */
public interface AdPaidCallback extends AdCallback {
    void onAdRevenuePaid(AdStatusHandler ad);
}
