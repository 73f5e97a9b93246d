// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads;

/** What a shown ad tells its listeners; the stand-in carries no fields. */
public interface AdStatusHandler {
}
