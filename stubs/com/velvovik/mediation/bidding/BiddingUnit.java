// Stand-in for the ad-mediation SDK (CAS), its bidding API: no ad server here. Not the SDK's code.
package com.velvovik.mediation.bidding;

import com.cleversolutions.ads.AdType;
import com.velvovik.internal.mediation.AdLifecycleListener;
import com.velvovik.mediation.MediationAgent;
import com.velvovik.mediation.MediationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One bidder of an auction: it bids, and its agent loads the ad that won. What the unit reported
 * is kept in {@link #getReports()}. Java, because subclasses declare their own placementId and
 * set demandSource both ways.
 */
public abstract class BiddingUnit implements AdLifecycleListener {
    private final int type;
    private final MediationInfo data;
    private final String placementId;
    private final List<String> reports = new ArrayList<>();
    private MediationAgent agent;
    private String demandSource = "";
    private double lastPrice;
    private int priceAccuracy;
    private BidResponse bid;

    /** @param type 1 banner, 2 interstitial, 4 rewarded, 8 native */
    public BiddingUnit(int type, MediationInfo data, String placementId) {
        this.type = type;
        this.data = data;
        this.placementId = placementId;
    }

    public abstract void bid(BidRequest request);

    /** The agent that loads the ad after the bid won. */
    public abstract MediationAgent initAgent();

    public boolean isAdCached() {
        return bid != null;
    }

    public void initAgentOnBidRequest(MediationAgent agent) {
        this.agent = agent;
        agent.setNetworkInfo(data);
        agent.setAdType(type == 1 ? AdType.Banner : type == 4 ? AdType.Rewarded
                : type == 8 ? AdType.Native : AdType.Interstitial);
    }

    public void setSelfLoadListenerFor(MediationAgent agent) {
        agent.setLoadListener(this);
    }

    /** The eCPM known for a network; no such table here, so 0. */
    public double findNetworkECPM(String network, int type) {
        return 0.0;
    }

    /** The bid price also becomes the agent's cpm and the unit's last price. */
    public void setBid(BidResponse bid) {
        this.bid = bid;
        lastPrice = bid.getPrice();
        if (agent != null) {
            agent.setCpm(bid.getPrice());
            agent.setPriceAccuracy(priceAccuracy);
        }
    }

    public void onRequestSuccess() {
        reports.add("bid " + (bid == null ? 0.0 : bid.getPrice()) + " by " + demandSource
                + ", accuracy " + priceAccuracy);
    }

    public void onBidRequestFailed(String message) {
        bid = null;
        reports.add("bid failed: " + message);
    }

    public void onRequestFailed(String message, int code, int delayMs) {
        bid = null;
        reports.add("bid failed: code " + code + (message == null ? "" : ", " + message));
    }

    @Override
    public void onLoaded(MediationAgent agent) {
        onRequestSuccess();
    }

    @Override
    public void onFailedToLoad(MediationAgent agent) {
        onRequestFailed(agent.getErrorMessage(), agent.getErrorCode(), agent.getErrorDelay());
    }

    public List<String> getReports() {
        return reports;
    }

    public int getType() {
        return type;
    }

    public String getPlacementId() {
        return placementId;
    }

    public MediationAgent getAgent() {
        return agent;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    public double getLastPrice() {
        return lastPrice;
    }

    public int getPriceAccuracy() {
        return priceAccuracy;
    }

    /** 1 bid, 2 estimated. */
    public void setPriceAccuracy(int priceAccuracy) {
        this.priceAccuracy = priceAccuracy;
    }

    public BidResponse getBid() {
        return bid;
    }
}
