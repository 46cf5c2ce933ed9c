/*
 * One instance per process, made when the class loads. The personalised-ads flag starts as true
 * and is held only in memory, so every restart of the process resets it.
 */
package io.dcloud.sdk.poly.adapter.gm;

/**
 * The adapter's one-time setup, shared by its loaders; keeps the personalised-ads choice.
 */
public class DGMInit {
    private static final DGMInit INSTANCE = new DGMInit();

    private boolean personalAd = true;

    public static DGMInit getInstance() {
        return INSTANCE;
    }

    public void setPersonalAd(boolean personalAd) {
        this.personalAd = personalAd;
    }

    public boolean isPersonalAd() {
        return personalAd;
    }
}
