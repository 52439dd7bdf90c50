/*
 * Describes a banner entry with a type, several names, links, images, one screen field per app
 * screen and a few numeric fields, and lets Android components pass it as a Parcelable. getSubList
 * filters a banner list by type, and the is...Set checks tell whether an optional string field
 * holds text. getEvent and getPremiere turn those strings into ints and return -1 when parsing
 * fails. getCopy moves all fields by assignment, while the Parcel constructor and writeToParcel
 * move them in one fixed shared order.
 */
package com.galvadex.telefm.pojo.dictionaries;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Banner implements Parcelable {
    public static final String BANNER_TYPE_SCREEN = "screen";
    public static final String BANNER_TYPE_NATIVE = "native";
    public static final String BANNER_TYPE_SPONSOR = "sponsor";
    /**
     * Used by Android to rebuild banners from a Parcel and to size arrays of them.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
    public int id;
    public int place;
    public String type;
    public String name;
    public String name1;
    public String name2;
    public String name3;
    public String name4;
    public String name5;
    public String url;
    public String image;
    public String image_horizontal;
    public String image_logo;
    public String button;
    public String event;
    public int channel;
    public String rate;
    public String premiere;
    public String screen_tv_program;
    public String screen_favorites;
    public String screen_premieres_tv;
    public String screen_premieres_cinema;
    public String screen_card;
    public int weight;

    /**
     * Returns a new list, empty for null input; each banner needs a non-null type because equals
     * is called on it, and the match is case-sensitive, so "Screen" does not match
     * BANNER_TYPE_SCREEN.
     */
    public static List<Banner> getSubList(List<Banner> banners, String placement) {
        List<Banner> result = new ArrayList<>();
        if (banners != null) {
            for (Banner banner : banners) {
                if (banner.type.equals(placement)) {
                    result.add(banner);
                }
            }
        }
        return result;
    }

    public boolean isEventSet() {
        return event != null && !event.isEmpty();
    }

    /**
     * A null, empty or non-numeric event makes Integer.valueOf throw NumberFormatException, which
     * is caught so -1 is returned; "15" gives 15.
     */
    public int getEvent() {
        int b = -1;
        try {
            b = Integer.valueOf(event);
        }
        catch (NumberFormatException ignore) {}
        return b;
    }

    /**
     * Index 1 to 5 selects name1 to name5; any other index, such as 0 or 6, falls back to name.
     */
    public String getName(int index) {
        switch (index) {
            case 1: return this.name1;
            case 2: return this.name2;
            case 3: return this.name3;
            case 4: return this.name4;
            case 5: return this.name5;
            default: return this.name;
        }
    }

    public boolean isPremiereSet() {
        return premiere != null && !premiere.isEmpty();
    }

    /**
     * Parses the same way as getEvent: "7" gives 7, and anything unparseable gives -1.
     */
    public int getPremiere() {
        int b = -1;
        try {
            b = Integer.valueOf(premiere);
        }
        catch (NumberFormatException ignore) {}
        return b;
    }

    public boolean isURLSet() {
        return url != null && !url.isEmpty();
    }

    public Banner(){}

    /**
     * Copies all 24 fields one by one; the strings are shared, but they are immutable, so
     * reassigning a field on the copy leaves this banner unchanged.
     */
    public Banner getCopy() {
        Banner new_banner = new Banner();
        new_banner.id = id;
        new_banner.type = type;
        new_banner.name = name;
        new_banner.url = url;
        new_banner.image = image;
        new_banner.image_horizontal = image_horizontal;
        new_banner.image_logo = image_logo;
        new_banner.place = place;
        new_banner.name1 = name1;
        new_banner.name2 = name2;
        new_banner.name3 = name3;
        new_banner.name4 = name4;
        new_banner.name5 = name5;
        new_banner.button = button;
        new_banner.channel = channel;
        new_banner.rate = rate;
        new_banner.event = event;
        new_banner.weight = weight;
        new_banner.premiere = premiere;
        new_banner.screen_tv_program = screen_tv_program;
        new_banner.screen_favorites = screen_favorites;
        new_banner.screen_premieres_tv = screen_premieres_tv;
        new_banner.screen_premieres_cinema = screen_premieres_cinema;
        new_banner.screen_card = screen_card;
        return new_banner;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, mixing readInt and readString;
     * adding, removing or reordering a field in only one of the two shifts every later value.
     */
    Banner(Parcel in) {
        id = in.readInt();
        type = in.readString();
        name = in.readString();
        url = in.readString();
        image = in.readString();
        image_horizontal = in.readString();
        image_logo = in.readString();
        place = in.readInt();
        name1 = in.readString();
        name2 = in.readString();
        name3 = in.readString();
        name4 = in.readString();
        name5 = in.readString();
        button = in.readString();
        channel = in.readInt();
        rate = in.readString();
        event = in.readString();
        weight = in.readInt();
        premiere = in.readString();
        screen_tv_program = in.readString();
        screen_favorites = in.readString();
        screen_premieres_tv = in.readString();
        screen_premieres_cinema = in.readString();
        screen_card = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in the same order as the reads in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(image_horizontal);
        dest.writeString(image_logo);
        dest.writeInt(place);
        dest.writeString(name1);
        dest.writeString(name2);
        dest.writeString(name3);
        dest.writeString(name4);
        dest.writeString(name5);
        dest.writeString(button);
        dest.writeInt(channel);
        dest.writeString(rate);
        dest.writeString(event);
        dest.writeInt(weight);
        dest.writeString(premiere);
        dest.writeString(screen_tv_program);
        dest.writeString(screen_favorites);
        dest.writeString(screen_premieres_tv);
        dest.writeString(screen_premieres_cinema);
        dest.writeString(screen_card);
    }
}
