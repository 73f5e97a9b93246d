// Stand-in for the ad-mediation SDK (CAS), its adapter API: no ad server here. Not the SDK's code.
package com.velvovik.mediation;

import android.app.Activity;
import android.util.Log;

import com.cleversolutions.ads.AdType;
import com.velvovik.internal.mediation.AdLifecycleListener;
import com.velvovik.internal.services.AdsSettings;
import com.velvovik.internal.services.ContextService;
import com.velvovik.internal.services.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of one network. Its callbacks record what it reported (in {@link #getReports()}) and
 * reach its load listener. Java, because subclasses declare their own placementId and set
 * creativeIdentifier both ways.
 */
public abstract class MediationAgent {
    private final String placementId;
    private final List<String> reports = new ArrayList<>();
    private MediationInfo networkInfo = new MediationInfo("", "", "{}");
    private AdType adType = AdType.Interstitial;
    private AdLifecycleListener loadListener;
    private String creativeIdentifier;
    private double cpm;
    private int priceAccuracy;
    private boolean waitForPayments;
    private boolean showWithoutNetwork = true;
    private boolean loaded;
    private String errorMessage;
    private int errorCode = -1;
    private int errorDelay = -1;

    public MediationAgent(String placementId) {
        this.placementId = placementId;
    }

    public abstract void requestAd();

    public abstract void showAd(Activity activity);

    /** Runs on the main thread after {@link #requestMainThread()}. */
    public void onRequestMainThread() {
    }

    public final void beginRequest() {
        loaded = false;
        try {
            requestAd();
        } catch (Throwable e) {
            onAdFailedToLoad(e.toString(), 0, -1);
        }
    }

    public final void requestMainThread() {
        com.velvovik.sdk.base.CASHandler.INSTANCE.main(this::onRequestMainThread);
    }

    public boolean isAdCached() {
        return loaded;
    }

    public void disposeAd() {
        loaded = false;
        report("disposed");
    }

    public void onAdLoaded() {
        loaded = true;
        errorCode = -1;
        errorMessage = null;
        report("loaded");
        if (loadListener != null) loadListener.onLoaded(this);
    }

    public void onAdFailedToLoad(int code) {
        onAdFailedToLoad(null, code, -1);
    }

    public void onAdFailedToLoad(String message, int code) {
        onAdFailedToLoad(message, code, -1);
    }

    /** @param delayMs when to try again, -1 for the manager's own delay */
    public void onAdFailedToLoad(String message, int code, int delayMs) {
        loaded = false;
        errorMessage = message;
        errorCode = code;
        errorDelay = delayMs;
        report("failed to load: code " + code + (message == null ? "" : ", " + message)
                + (delayMs < 0 ? "" : ", retry in " + delayMs + " ms"));
        if (loadListener != null) loadListener.onFailedToLoad(this);
    }

    public void onAdNotReadyToShow() {
        report("not ready to show");
    }

    public void onAdFailedToShow(Throwable error) {
        report("failed to show: " + error.getMessage());
    }

    /**
     * Here showing, clicking, completing, closing and paid revenue only add a line to the reports.
     * The SDK passes these events on toward the app's ad callbacks.
     */
    public void onAdShown() {
        report("shown");
    }

    public void onAdClicked() {
        report("clicked");
    }

    public void onAdCompleted() {
        report("completed");
    }

    public void onAdClosed() {
        report("closed");
    }

    /** An impression paid at the agent's own cpm. */
    public void onAdRevenuePaid() {
        onAdRevenuePaid(cpm / 1000.0, priceAccuracy);
    }

    public void onAdRevenuePaid(double revenue, int precision) {
        report("revenue " + revenue + ", precision " + precision);
    }

    public void log(String message) {
        log(message, false);
    }

    /** Verbose messages are written only with {@link Session#getVerboseLogs()}. */
    public void log(String message, boolean verbose) {
        if (!verbose || Session.INSTANCE.getVerboseLogs()) {
            Log.println(Log.DEBUG, "CAS.AI", getNetwork() + " " + placementId + ": " + message);
        }
    }

    public void warning(String message) {
        report("warning: " + message);
    }

    /** The activity of the ContextService; throws when there is none. */
    public Activity findActivity() {
        Activity activity = getContextService().getActivity();
        if (activity == null) throw new IllegalStateException("No activity for " + placementId);
        return activity;
    }

    private void report(String event) {
        reports.add(event);
    }

    public List<String> getReports() {
        return reports;
    }

    public String getPlacementId() {
        return placementId;
    }

    public ContextService getContextService() {
        return Session.INSTANCE.getContextService();
    }

    public AdsSettings getAdSettings() {
        return Session.INSTANCE.getSettings();
    }

    public MediationPrivacy getPrivacySettings() {
        return Session.INSTANCE.getPrivacy();
    }

    public MediationInfo getNetworkInfo() {
        return networkInfo;
    }

    public void setNetworkInfo(MediationInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public String getNetwork() {
        return networkInfo.getNetwork();
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(AdType adType) {
        this.adType = adType;
    }

    public AdLifecycleListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(AdLifecycleListener loadListener) {
        this.loadListener = loadListener;
    }

    public String getCreativeIdentifier() {
        return creativeIdentifier;
    }

    public void setCreativeIdentifier(String creativeIdentifier) {
        this.creativeIdentifier = creativeIdentifier;
    }

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    public void setPriceAccuracy(int priceAccuracy) {
        this.priceAccuracy = priceAccuracy;
    }

    /** Impressions of such an agent are paid only when it reports revenue itself. */
    public boolean isWaitForPayments() {
        return waitForPayments;
    }

    public void setWaitForPayments(boolean waitForPayments) {
        this.waitForPayments = waitForPayments;
    }

    public boolean isShowWithoutNetwork() {
        return showWithoutNetwork;
    }

    public void setShowWithoutNetwork(boolean showWithoutNetwork) {
        this.showWithoutNetwork = showWithoutNetwork;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getErrorDelay() {
        return errorDelay;
    }
}
