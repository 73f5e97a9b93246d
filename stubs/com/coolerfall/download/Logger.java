// Replacement for the com.coolerfall.download library (not served here): own code from the app's calls.
package com.coolerfall.download;

/** Receives one line per download start and finish. */
public interface Logger {
    void log(String message);
}
