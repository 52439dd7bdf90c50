package com.galvadex.telefm.json;

import com.galvadex.telefm.R;

import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.TvAirItem;

/**
 * A link shown with a program (a person, an article, a video): its name, address, the moment of
 * the program (seconds from its start) it belongs to, and its icon. mIconId holds the server's type
 * code for parsed tags, a drawable id for tags made in the app (getIconIdByType maps a type to its
 * drawable).
 */
public class Tag {
    /**
     * The server's type code of a video.
     */
    public static final int TYPE_VIDEO = 3;
    /**
     * The server's type code of a person.
     */
    public static final int TYPE_PERSON = 4;

    String mName = null;
    String mUrl = null;
    int mIconId = 0;
    int mOffset = 0;
    String mInfo = null;

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getIconId() {
        return mIconId;
    }

    public int getOffset() {
        return mOffset;
    }

    public String getInfo() {
        return mInfo;
    }

    /**
     * A tag is known by its address (the tviz id for a video's tag).
     */
    public String getId() {
        return mUrl;
    }

    public static int getIconIdByType(int type) {
        switch (type) {
            case TYPE_VIDEO:
                return R.drawable.ic_play_small;
            case TYPE_PERSON:
                return R.drawable.ic_social_person_caleidoscop;
            default:
                return R.drawable.ic_program_news;
        }
    }

    /**
     * The tag of a video among a program's tvizs: its title, its address (or its link) and its
     * start.
     */
    public static Tag createVideoTag(TvAirItem item) {
        Tag t = new Tag();
        t.mName = item.getTitle();
        t.mUrl = item.url != null && !item.url.isEmpty() ? item.url : item.link;
        t.mIconId = getIconIdByType(TYPE_VIDEO);
        t.mOffset = item.start;
        t.mInfo = item.text;
        return t;
    }

    /**
     * Reads a tag written by getJson; a null object gives an empty tag.
     */
    public static Tag createTag(JSONObject json) {
        Tag t = new Tag();
        if (json != null) {
            t.mName = json.optString("name", null);
            t.mUrl = json.optString("url", null);
            t.mIconId = json.optInt("type");
            t.mOffset = json.optInt("offset");
            t.mInfo = json.optString("info", null);
        }
        return t;
    }

    public JSONObject getJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", mName);
            json.put("url", mUrl);
            json.put("type", mIconId);
            json.put("offset", mOffset);
            json.put("info", mInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
