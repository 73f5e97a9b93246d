/*
 * Forwards lifecycle events from a LifecycleOwner to methods on the wrapped Application. An onAny
 * call runs only onMoveToForeground. Otherwise ON_RESUME runs onResume, ON_PAUSE runs onPause, and
 * ON_START runs onRestart and then onStart.
 */
package com.rennomex.bottom.spongebob.modsformcpe;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class Application_LifecycleAdapter implements GeneratedAdapter {
    final Application mReceiver;

    Application_LifecycleAdapter(Application receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        // A null logger lets every call through; otherwise each call runs only if approveCall
        // accepts its method name.
        boolean hasLogger = logger != null;
        if (onAny) {
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                this.mReceiver.onMoveToForeground();
            }
            // Returning here keeps an onAny dispatch from also reaching the event-specific
            // branches below.
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.mReceiver.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasLogger || logger.approveCall("onPause", 1)) {
                this.mReceiver.onPause();
            }
            return;
        }
        // Events other than these three fall through with no call.
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onRestart", 1)) {
                this.mReceiver.onRestart();
            }
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
            }
        }
    }
}
