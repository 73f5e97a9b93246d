// Stand-in for the ad-mediation SDK (CAS) public API: no ad server here. Not the SDK's code.
package com.cleversolutions.ads.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.MediationManager;

/** The banner slot: a real view that keeps its manager and listener. */
public class CASBannerView extends FrameLayout {
    private MediationManager manager;
    private AdViewListener adListener;

    public CASBannerView(Context context) {
        super(context);
    }

    public CASBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediationManager getManager() {
        return manager;
    }

    public void setManager(MediationManager manager) {
        this.manager = manager;
    }

    public AdViewListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdViewListener adListener) {
        this.adListener = adListener;
    }
}
