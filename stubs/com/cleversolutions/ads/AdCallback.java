// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads;

/** Events of a full-screen ad or a banner's content; every event is optional. */
public interface AdCallback {
    default void onShown(AdStatusHandler ad) {
    }

    default void onShowFailed(String message) {
    }

    default void onClicked() {
    }

    default void onComplete() {
    }

    default void onClosed() {
    }
}
