/*
 * Carries the dictionaries payload in one of two ways. It is either parsed from the server JSON by
 * Gson, with keys matched by field name or @SerializedName, or rebuilt from a cached
 * DictionaryModel.Dictionaries. The second constructor flattens the cached maps into lists and
 * turns favorites entries into AlarmEventItem objects. It also merges the three typed banner lists
 * into one list, which the banner getters split again by type through Banner.getSubList.
 * DeviceSettings and GenreType are nested payload types, and GenreType implements Parcelable so it
 * can travel in a Parcel.
 */
package com.galvadex.telefm.model.request.dictionary;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvadex.telefm.model.DictionaryModel;
import com.galvadex.telefm.pojo.alarm.AlarmEventItem;
import com.galvadex.telefm.pojo.dictionaries.Banner;
import com.galvadex.telefm.pojo.dictionaries.Channel;
import com.galvadex.telefm.pojo.dictionaries.ChannelCategory;
import com.galvadex.telefm.pojo.dictionaries.City;
import com.galvadex.telefm.pojo.dictionaries.Genre;
import com.galvadex.telefm.pojo.dictionaries.ServerTime;
import com.galvadex.telefm.pojo.parnters.PartnerPackage;
import com.galvadex.telefm.pojo.usersettings.UserSettings;
import com.galvadex.telefm.util.collection.CollectionUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RawDictionaries {

    /**
     * This field has no annotation, so it maps to the JSON key version. The cache-based
     * constructor never sets it, so it stays null there.
     */
    public ServerVersion version;

    /**
     * Channel categories
     */
    @SerializedName("channels_categories")
    private List<ChannelCategory> channelsCategories;

    /**
     * App available cities
     */
    private List<City> cities;

    /**
     * App available channels
     */
    private List<Channel> channels;

    /**
     * App available genres
     */
    public List<Genre> genres;

    @SerializedName("genres_types")
    public List<GenreType> genreTypes;

    /**
     * favorites broadcasts
     */
    private List<AlarmEventItem> favorites;

    /**
     * Device settings from server
     */
    @SerializedName("device_settings")
    public DeviceSettings deviceSettings;

    public static class DeviceSettings {

        public long hash;

        @SerializedName("settings")
        public UserSettings userSettings;

        /**
         * Writes the user settings to the debug log and prints only *** in place of a non-null
         * password. It does nothing when userSettings is null.
         */
        public void logSelf() {
            if (userSettings != null) {
                Timber.d("DBGBUG66 DeviceSettings logSelf disable_adv " + userSettings.disable_adv);
                Timber.d("DBGBUG66 DeviceSettings logSelf expiresdate " + userSettings.expiresdate);
                Timber.d("DBGBUG66 DeviceSettings logSelf expiresdate_timestamp " + userSettings.expiresdate_timestamp);
                Timber.d("DBGBUG66 DeviceSettings logSelf microimpuls_off " + userSettings.microimpuls_off);
                Timber.d("DBGBUG66 DeviceSettings logSelf microimpuls_date " + userSettings.microimpuls_date);
                Timber.d("DBGBUG66 DeviceSettings logSelf microimpuls_password " + (userSettings.microimpuls_password != null ? "***" : null));
                Timber.d("DBGBUG66 DeviceSettings logSelf microimpuls_login " + userSettings.microimpuls_login);
            }
        }
    }

    private ServerTime now;

    private List<Banner> banners;

    @SerializedName("schedule_dates")
    public List<Long> scheduleDates;

    @SerializedName("packages")
    public List<PartnerPackage> packages;

    /**
     * Gson can build the object through this no-argument constructor, and any field missing from
     * the JSON stays null or zero.
     */
    public RawDictionaries() {
    }

    public List<ChannelCategory> getChannelsCategories() {
        return channelsCategories;
    }

    public List<City> getCities() {
        return cities;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    public ServerTime getNow() {
        return now;
    }

    public List<AlarmEventItem> getFavorites() {
        return favorites;
    }

    /**
     * Returns only the banners of type native from the single banners list. The screen and sponsor
     * getters below do the same with their own type string.
     */
    public List<Banner> getNativeBanners() {
        return Banner.getSubList(banners, "native");
    }

    public List<Banner> getScreenBanners() {
        return Banner.getSubList(banners, "screen");
    }

    public List<Banner> getSponsorBanners() {
        return Banner.getSubList(banners, "sponsor");
    }

    public static class GenreType implements Parcelable {
        public int id;
        public String name;

        @SerializedName("name_schedule")
        public String filterName;

        @SerializedName("is_filter")
        public int isFilter;

        public String color;

        public GenreType() {

        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
         * changing both methods together, or the later values shift.
         */
        public GenreType(Parcel in) {
            id = in.readInt();
            name = in.readString();
            filterName = in.readString();
            isFilter = in.readInt();
            color = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(filterName);
            dest.writeInt(isFilter);
            dest.writeString(color);
        }

        /**
         * Parcelable needs this static CREATOR so that a Parcel can rebuild single GenreType
         * objects and arrays of them.
         */
        public static final Creator<GenreType> CREATOR = new Creator<GenreType>() {
            @Override
            public GenreType createFromParcel(Parcel in) {
                return new GenreType(in);
            }

            @Override
            public GenreType[] newArray(int size) {
                return new GenreType[size];
            }
        };
    }

    public static class ServerVersion {
        public int code;
        public String message;
    }

    /**
     * Rebuilds the payload from the cached dictionaries so that the same getters work for cached
     * data as for server data.
     */
    public RawDictionaries(DictionaryModel.Dictionaries dictionaries) {
        this.channelsCategories = dictionaries.channelCategories;
        this.cities = CollectionUtils.mapToList(dictionaries.cities);
        this.channels = CollectionUtils.mapToList(dictionaries.channels);
        // Each key and value of the cached favorites map goes to the AlarmEventItem constructor,
        // which gives one list item per entry.
        favorites = CollectionUtils.mapToList(dictionaries.favorites, (k, v) -> new AlarmEventItem(k, v));
        this.genres = CollectionUtils.mapToList(dictionaries.genres);
        this.genreTypes = dictionaries.genreTypeList;
        this.deviceSettings = dictionaries.deviceSettings;
        this.now = dictionaries.now;
        // This merges the three typed banner lists back into one list, so the type-filtering
        // getters can split them again. Each of the three lists must be non-null, because addAll
        // throws on a null argument.
        banners = new ArrayList<>();
        banners.addAll(dictionaries.nativeBanners_old);
        banners.addAll(dictionaries.screenBanners_old);
        banners.addAll(dictionaries.sponsorBanners_old);
        scheduleDates = dictionaries.scheduleDatesRawList;
        packages = dictionaries.allPartnerPackages;
    }
}
