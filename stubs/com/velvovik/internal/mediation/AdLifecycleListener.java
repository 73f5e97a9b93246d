// Stand-in for the ad-mediation SDK (CAS), internal part: no ad server here. Not the SDK's code.
package com.velvovik.internal.mediation;

import com.velvovik.mediation.MediationAgent;

/** Hears how an agent's load ended. */
public interface AdLifecycleListener {
    void onLoaded(MediationAgent agent);

    void onFailedToLoad(MediationAgent agent);
}
