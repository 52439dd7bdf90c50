package com.galvadex.telefm.ad;

import com.galvadex.telefm.pojo.ad.AdEntry;

import java.util.List;

/**
 * The ad networks' settings from the server (adv) and when they were fetched, kept as JSON by
 * AdSettingsPreference.
 */
public class AdSettings {
    private static final long UPDATE_PERIOD = 24L * 60L * 60L * 1000L;

    public List<AdEntry> adv;
    public long lastRequestTime;

    public AdSettings() {
    }

    public AdSettings(List<AdEntry> adv, long lastRequestTime) {
        this.adv = adv;
        this.lastRequestTime = lastRequestTime;
    }

    /**
     * True when nothing was fetched yet or the last fetch is a day old.
     */
    public boolean needToUpdate() {
        return adv == null || System.currentTimeMillis() - lastRequestTime >= UPDATE_PERIOD;
    }
}
