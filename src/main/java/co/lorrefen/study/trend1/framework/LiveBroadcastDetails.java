/*
 * Holds a live-now flag and a start timestamp kept as a plain string, with getters and setters
 * that store values unchanged.
 */
package co.lorrefen.study.trend1.framework;

public class LiveBroadcastDetails {
    private boolean isLiveNow;
    private String startTimestamp;

    public boolean isLiveNow() {
        return isLiveNow;
    }

    public void setLiveNow(boolean liveNow) {
        isLiveNow = liveNow;
    }

    public String getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(String startTimestamp) {
        this.startTimestamp = startTimestamp;
    }
}
