// Stand-in for AppMetrica analytics: no analytics server here, events go to the log. Not the SDK's code.
package io.appmetrica.analytics;

import android.util.Log;

public final class AppMetrica {
    private AppMetrica() {
    }

    public static void reportEvent(String eventName) {
        Log.i("AppMetrica", eventName);
    }
}
