// Replacement for the com.smarteist.autoimageslider library (not served here): own code from the app's calls.
package com.smarteist.autoimageslider;

/** A page transition; accepted and not drawn. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
