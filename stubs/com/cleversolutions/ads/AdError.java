// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads;

/** An ad failure: code and message. */
public class AdError {
    public static final int NO_FILL = 3;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
