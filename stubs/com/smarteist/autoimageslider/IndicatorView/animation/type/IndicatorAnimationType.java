// Replacement for the com.smarteist.autoimageslider library (not served here): own code from the app's calls.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** An indicator animation; accepted and not drawn. */
public enum IndicatorAnimationType {
    WORM
}
