// Replacement for the com.coolerfall.download library (not served here): own code from the app's calls.
package com.coolerfall.download;

/** A request's priority; accepted and not used for ordering. */
public enum Priority {
    HIGH
}
