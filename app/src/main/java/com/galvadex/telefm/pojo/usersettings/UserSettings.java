package com.galvadex.telefm.pojo.usersettings;

import com.galvadex.telefm.billing.SkuConstants;

import java.util.List;

/**
 * The device's settings as the server keeps them (device_settings.settings of the dictionaries).
 */
public class UserSettings {
    public List<UserChannel> channels;
    public String theme;
    public String off_recomendations;
    public String banners_url;

    /**
     * The server's product type that turned ads off: 0 none, SkuConstants.SERVER_SKU_PREMIUM for
     * good, SkuConstants.SERVER_SKU_DISABLE_AD_SUBS by subscription.
     */
    public int disable_adv;
    public String expiresdate;
    /**
     * Seconds.
     */
    public long expiresdate_timestamp;

    /**
     * 1 - switched off, 0 - on.
     */
    public int microimpuls_off;
    /**
     * Days paid.
     */
    public int microimpuls_date;
    public String microimpuls_login;
    public String microimpuls_password;

    public int calendar_badge;
    public int premiere;
    /**
     * Minutes the LAN web server stays up after the last request.
     */
    public int webserver_timeout;

    public boolean needToShowAllAd() {
        return disable_adv == 0;
    }

    public boolean isDisableTimeForever() {
        return disable_adv == SkuConstants.SERVER_SKU_PREMIUM;
    }

    public boolean needToShowPremiere() {
        return premiere == 1;
    }

    public int getWerServerTimeOut() {
        return webserver_timeout;
    }

    public boolean hasChannelId(int channelId) {
        if (channels != null) {
            for (UserChannel channel : channels) {
                if (channel.id == channelId) return true;
            }
        }
        return false;
    }
}
