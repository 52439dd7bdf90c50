/*
 * Turns org.json objects into ChannelInfo, ProgramInfo, ProgramDescription, LikeInfo and
 * SubscribedUser objects. Most program parsers share two private helpers: parseChannelInfo fills
 * the channel fields, then parseProgramInfo fills the program fields, which works because
 * ProgramInfo and ProgramDescription are accepted as ChannelInfo. JSONException is caught and
 * printed rather than rethrown, so callers mostly get partly filled results instead of failures.
 */
package com.galvadex.telefm.json;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galvadex.telefm.program.api.Banner;
import com.galvadex.telefm.social.subscribe.SubscribedUser;
import com.galvadex.telefm.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.zaldavan.tvizlib.core.apiclasses.ProgramItem;
import ru.zaldavan.tvizlib.utils.UtilsMethods;

public class JSONParser {
    public JSONParser() {

    }

    /**
     * Each top-level key holds a channel object whose programs sit under "0", "1", "2" and so on;
     * reading stops at the first missing index, so entries 0, 1 and 3 yield two programs. A
     * JSONException ends parsing and returns what was built so far, and an object with no keys
     * gives an empty ChannelProgram without ChannelInfo.
     */
    public static ChannelProgram parseProgramJSON(JSONObject pr)
    {
        if(pr == null) {
            return null;
        }

        ChannelProgram cp_tmp = null;

        try {
            if(pr.keys()==null)
                return null;

            Iterator<String> iter = pr.keys();

            cp_tmp = new ChannelProgram();
            while (iter.hasNext()) {
                String key = iter.next();

                JSONObject program = pr.getJSONObject(key);

                ChannelInfo ci_tmp = new ChannelInfo();
                parseChannelInfo(ci_tmp, program, false);
                cp_tmp.setmChannelInfo(ci_tmp);

                int i = 0;
                while (program.has(String.valueOf(i))) {
                    JSONObject data = program.getJSONObject(String.valueOf(i));

                    // Each ProgramInfo is constructed with the ChannelInfo parsed for its channel
                    // key.
                    ProgramInfo pi_tmp = new ProgramInfo(ci_tmp);
                    parseProgramInfo(pi_tmp, data);

                    cp_tmp.getmProgramList().add(pi_tmp);

                    i++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cp_tmp;
    }

    /**
     * Each field has its own try block, so a wrongly typed "i", "ct" or "oim" value loses only
     * that field while the rest are still read, and absent keys keep prior values. The icon URLs
     * are set from ImageUtils on every call, even when no logo key exists.
     */
    private static void parseChannelInfo(ChannelInfo ci_tmp, JSONObject program, boolean useLogoBlack) {
        try {
            if (program.has("i")) {
                ci_tmp.mChannelId = program.getInt("i");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (program.has("ct")) {
                ci_tmp.mChannelTitle = program.getString("ct");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (program.has("oim")) {
                // Any nonzero "oim" counts as available, so 2 or -1 also set true.
                ci_tmp.mScreenshotsAvailable =  (program.getInt("oim")==0) ? false : true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ci_tmp.mChannelIconUrl = ImageUtils.getImageUrlWhiteJSON(program);
        ci_tmp.mChannelIconUrlBlack = ImageUtils.getImageUrlBlackJSON(program);
    }

    /**
     * Unlike parseChannelInfo, a type error here propagates, so one bad field aborts the rest of
     * this program and the caller decides whether the partly filled object is kept. Keys checked
     * with has() leave existing values untouched when absent.
     */
    private static void parseProgramInfo(ProgramInfo pi_tmp, JSONObject data) throws JSONException {
        if (data.has("ppid")) {
            pi_tmp.parentProgramId = data.getInt("ppid");
        }

        if (data.has("ts")) {
            pi_tmp.mProgramStart = data.getInt("ts");
        }
        if (data.has("tf")) {
            pi_tmp.mProgramEnd = data.getInt("tf");
        }
        if (data.has("pid")) {
            pi_tmp.mProgramId = data.getInt("pid");
        }
        if (data.has("pd")) {
            pi_tmp.mProgramDate = data.getString("pd");
        }

        if (data.has("t")) {
            pi_tmp.mProgramTitle = data.getString("t");
        }

        // An empty "st" is ignored, so the subtitle keeps its earlier value instead of becoming
        // "".
        if (data.has("st"))
            if (!data.getString("st").isEmpty())
                pi_tmp.mProgramSubtitle = data.getString("st");

        if (data.has("info")) {
            pi_tmp.mProgramInfoShort = data.getString("info");
        }
        // "piml" wins over "pimu" when both exist; gallery images in parseProgramDescription use
        // the same order.
        if (data.has("piml")) {
            pi_tmp.mProgramImageUrl = data.getString("piml");
        } else if (data.has("pimu")) {
            pi_tmp.mProgramImageUrl = data.getString("pimu");
        }

        // Empty image URLs become null, so callers only need a null check.
        if (pi_tmp.mProgramImageUrl!=null)
            if (pi_tmp.mProgramImageUrl.equals(""))
                pi_tmp.mProgramImageUrl=null;

        // Read with optInt, so the offline id is overwritten with -1 whenever "eid" is missing or
        // not a number.
        pi_tmp.offlineId = data.optInt("eid", -1);

        // event info
        JSONObject einfo = data.optJSONObject("einfo");

        // Background, playlist, VOD id and the keyword and account settings come from the nested
        // "einfo" object; the settings default to "" while "bg" and "pl" default to null.
        if(einfo != null){
            pi_tmp.mBackgroundImageUrl = einfo.optString("bg", null);

            pi_tmp.idPlaylist = einfo.optString("pl", null);

            // заполнение настроек трансляции
            pi_tmp.twk = einfo.optString("twk", "");
            pi_tmp.twu = einfo.optString("twu", "");
            pi_tmp.youtubeKeywords = einfo.optString("youtube_keywords", "");
            pi_tmp.youtubeChannels = einfo.optString("youtube_channels", "");
            pi_tmp.instagramKeywords = einfo.optString("instagram_keywords", "");
            pi_tmp.instagramAccountsIds = einfo.optString("instagram_accounts", "");

            pi_tmp.vodId = einfo.optInt("vod_id", -1);
        }

        // Playlist and VOD id fall back to the top-level "pl" and "vod_id" when the value held
        // after the einfo step is empty or -1; for example einfo {"vod_id": -1} with top-level
        // "vod_id": 42 ends with vodId 42.
        if (TextUtils.isEmpty(pi_tmp.idPlaylist)) {
            pi_tmp.idPlaylist = data.optString("pl", null);
        }

        if (pi_tmp.vodId == -1) {
            pi_tmp.vodId = data.optInt("vod_id", -1);
        }

        if (data.has("f")) {
            pi_tmp.mProgramType = data.getInt("f");
        }
        // Any element of "r" may carry any rating or vote key; when several carry the same key,
        // the last one read wins.
        if (data.has("r")) {
            JSONArray ja = data.getJSONArray("r");
            for (int k = 0; k < ja.length(); k++) {
                JSONObject tmp = ja.getJSONObject(k);
                if (tmp.has("kpr")) {
                    pi_tmp.mKpRating = tmp.getString("kpr");
                }
                if (tmp.has("kpv")) {
                    pi_tmp.mKpVotes = tmp.getString("kpv");
                }
                if (tmp.has("kpi")) {
                    pi_tmp.mKpId = tmp.getString("kpi");
                }
                if (tmp.has("imdbr")) {
                    pi_tmp.mImdbRating = tmp.getString("imdbr");
                }
                if (tmp.has("imdbv")) {
                    pi_tmp.mImdbVotes = tmp.getString("imdbv");
                }
            }
        }

        // Both tag lists are replaced only when "tags" is a non-empty array, otherwise whatever
        // ProgramInfo already holds is kept; non-object elements are skipped.
        JSONArray ja = data.optJSONArray("tags");
        if(ja != null && ja.length() > 0) {
            pi_tmp.mTags = new ArrayList<Tag>();
            pi_tmp.mExtraLinks = new ArrayList<Tag>();

            for (int i =0; i< ja.length(); i++) {

                JSONObject json = ja.optJSONObject(i);

            if(json != null) {

                Tag t = new Tag();

                // optString gives "" and optInt gives 0 for missing keys, so a tag without "type"
                // gets icon id 0 and lands in mTags.
                t.mName = json.optString("name");
                t.mUrl = json.optString("url");
                t.mIconId = json.optInt("type");
                t.mOffset = json.optInt("offset");
                t.mInfo = json.optString("info");

                // types 1, 2, 8 and 9 are extra links, the rest are tags
                if (t.mIconId != 2 && t.mIconId != 1 && t.mIconId != 9 && t.mIconId != 8) {
                    pi_tmp.mTags.add(t);
                } else {
                    pi_tmp.mExtraLinks.add(t);
                }
            }
            }
        }
    }

    /**
     * Создание объекта с информацией о программе из строки JSON
     */
    public static ProgramInfo getProgramInfoFromString(String jsonString) {
        // Only the JSONObject constructor can throw, so a malformed string yields a ProgramInfo
        // with constructor defaults. Missing strings become "" rather than null and numbers 0,
        // except "pl" (null) and "vodId" (-1), so an absent image URL is "" here while
        // parseProgramInfo leaves it null.
        ProgramInfo pi = new ProgramInfo();

        try {
            JSONObject json = new JSONObject(jsonString);

            pi.mChannelTitle = json.optString("channelTitle");
            pi.mChannelIconUrl = json.optString("channelIconUrl");
            pi.mChannelId = json.optInt("channelId");

            pi.mProgramId = json.optInt("programId");
            pi.mProgramTitle = json.optString("programTitle");
            pi.mProgramSubtitle = json.optString("programSubtitle");

            pi.mProgramStart = json.optLong("programStart");
            pi.mProgramEnd = json.optLong("programEnd");

            pi.mProgramType = json.optInt("programType");
            pi.mProgramDate = json.optString("programDate");

            pi.mProgramImageUrl = json.optString("programImageUrl");
            pi.mProgramInfoShort = json.optString("programInfoShort");

            pi.idPlaylist = json.optString("pl", null);
            pi.vodId = json.optInt("vodId", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * Создание объекта с информацией о программе из ProgramItem
     */
    public static ProgramInfo getProgramInfoFromProgramItem(ProgramItem programItem) {
        ProgramInfo pi = new ProgramInfo();

        // Start and end are scaled by 1000; the 1000L literal makes each product a long, so
        // 1700000000 becomes 1700000000000 without int overflow, and the same scaled start feeds
        // the derived program date.
        String pd = UtilsMethods.getProgramDateFromStart(programItem.dateStart * 1000L);

        pi.mChannelTitle = programItem.titleChanal;
        pi.mChannelIconUrl = programItem.getLogoChanal();
        pi.mChannelId = programItem.idChanal;

        pi.mProgramId = programItem.id;

        pi.mProgramTitle = programItem.title;

        pi.mProgramSubtitle = programItem.subtitle;

        pi.mProgramStart = programItem.dateStart * 1000L;
        pi.mProgramEnd = programItem.dateEnd * 1000L;

        pi.mProgramType = programItem.flag;

        pi.mProgramDate = pd;

        pi.mProgramImageUrl = programItem.logo;
        pi.mProgramInfoShort = programItem.description;

        pi.vodId = programItem.vodId;
        pi.idPlaylist = programItem.idPlaylist;

        return pi;
    }

    /**
     * Создание объекта с детальной информацией о программе из JSON
     */
    public static ProgramDescription parseProgramDescription(JSONObject json) {
        // Fills the shared channel and program fields, then the detail sections in order: text,
        // type string, moment-shot flag, parent id, people, banners, year and gallery. A
        // JSONException in any step skips every later section and returns the object partly
        // filled; only a null input returns null.
        if (json == null)
            return null;

        ProgramDescription ret = new ProgramDescription();

        try {
            parseChannelInfo(ret, json, false);
            parseProgramInfo(ret, json);

            // "info" was already stored as the short info by parseProgramInfo; the same text also
            // becomes the full description here.
            if (json.has("info"))
                ret.setmProgramInfo(json.getString("info"));

            if (json.has("tps"))
                ret.setmTypeString(json.getString("tps"));

            if (json.has("oim"))
                ret.setHasMomentShots(json.getInt("oim"));

            // optInt overwrites the parent id set by parseProgramInfo and gives 0 when "ppid" is
            // absent.
            ret.parentProgramId = json.optInt("ppid");

            // People in "h" are grouped by the role name that "hr" assigns to their "amp" number:
            // "hr" {"1": "Director"} with a person {"amp": 1, "name": "A"} gives {"Director":
            // [A]}. Without "hr", or for an unknown number, the key is null, which HashMap
            // accepts; entries lacking "amp" or "name" are skipped.
            if (json.has("h")) {
                JSONArray ppl = json.getJSONArray("h");
                if (ppl != null && ppl.length() > 0) {
                    SparseArray<String> peopleCategories = getPeopleCategories(json);

                    ret.setmPeopleCategories(new HashMap<String, ArrayList<Person>>());
                    for (int i = 0; i < ppl.length(); i++) {
                        JSONObject p = ppl.getJSONObject(i);
                        if (p != null && p.has("amp") && p.has("name")) {
                            String cat = peopleCategories != null ? peopleCategories.get(p.getInt("amp")) : null;
                            String name = p.getString("name");
                            if (ret.getmPeopleCategories().get(cat) == null) {
                                ret.getmPeopleCategories().put(cat, new ArrayList<Person>());
                            }
                            String url = null;
                            if (p.has("url"))
                                url = p.getString("url");
                            String pUrl = null;
                            if (p.has("him"))
                                pUrl = p.getString("him");

                            // The resolved category is also stored in each Person, and "url" and
                            // "him" stay null when absent.
                            ret.getmPeopleCategories().get(cat).add(new Person(name, url, cat, pUrl));
                        }
                    }
                }
            }

            //BANNERS
            if (json.has("banners")) {
                // The list is created only for a non-empty array; each banner field falls back to
                // null, and a non-object element throws and ends the remaining sections.
                JSONArray banners = json.getJSONArray("banners");
                if(banners != null && banners.length() > 0) {
                    ret.banners = new ArrayList<>();
                    for(int i = 0; i < banners.length(); ++i) {
                        JSONObject bannerJson = banners.getJSONObject(i);
                        Banner banner = new Banner();
                        banner.name = bannerJson.optString("name", null);
                        banner.url = bannerJson.optString("url", null);
                        banner.url_pad = bannerJson.optString("url_pad", null);
                        banner.url_phone = bannerJson.optString("url_phone", null);
                        ret.banners.add(banner);
                    }
                }
            }

            if (json.has("year"))
                ret.mYear = json.getString("year");

            // Full images and thumbnails stay index-aligned: a missing URL adds null instead of
            // skipping, so position i in both lists describes the same image; thumbnails come from
            // "pim".
            if (json.has("pimg")) {
                JSONArray gallery = json.getJSONArray("pimg");
                if (gallery != null && gallery.length() > 0) {
                    ret.setmGallery(new ArrayList<String>());
                    ret.setmGalleryThumbnails(new ArrayList<String>());
                    for (int i = 0; i < gallery.length(); i++) {
                        JSONObject img = gallery.getJSONObject(i);
                        if (img.has("piml")) {
                            ret.getmGallery().add(img.getString("piml"));
                        } else if (img.has("pimu")) {
                            ret.getmGallery().add(img.getString("pimu"));
                        } else {
                            ret.getmGallery().add(null);
                        }
                        if (img.has("pim")) {
                            ret.getmGalleryThumbnails().add(img.getString("pim"));
                        } else {
                            ret.getmGalleryThumbnails().add(null);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Builds the role id to role name lookup from "hr", or returns null when it is absent. Keys
     * must be decimal integers: Integer.parseInt throws NumberFormatException otherwise, which
     * passes through the callers' JSONException handlers.
     */
    private static SparseArray<String> getPeopleCategories(JSONObject json) throws JSONException {
        if (!json.has("hr"))
            return null;

        SparseArray<String> categories = new SparseArray<>();
        JSONObject roles = json.getJSONObject("hr");

        Iterator<?> iter = roles.keys();
        while (iter.hasNext()) {
            String key = iter.next().toString();
            String role = roles.getString(key);
            categories.put(Integer.parseInt(key), role);
        }

        return categories;
    }

    /**
     * Создание списка популярных программ
     */
    public static ArrayList<ProgramInfo> parsePopularPrograms(JSONObject json) {
        // Programs sit under "0", "1" and so on, and reading stops at the first missing index;
        // each entry has its own try block, so a malformed one is skipped and the loop moves on. A
        // new ChannelInfo is parsed for every program.
        if (json == null)
            return null;

        ArrayList<ProgramInfo> pLst = new ArrayList<>();

        int i = 0;
        while (json.has(String.valueOf(i))) {
            try {
                JSONObject p = json.getJSONObject(String.valueOf(i));
                if (p != null) {
                    ChannelInfo ci = new ChannelInfo();
                    parseChannelInfo(ci, p, true);

                    ProgramInfo pi = new ProgramInfo(ci);
                    parseProgramInfo(pi, p);

                    pLst.add(pi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            i++;
        }

        return pLst;
    }

    /**
     * "d" is required and only 1 counts as liked; "n" is the like count, 0 when absent. A missing
     * or non-integer "d", or a non-integer "n", yields null.
     */
    public static LikeInfo parseLikes(JSONObject json) {
        try {
            boolean liked=json.getInt("d")==1;
            if (!json.has("n"))
                 return new LikeInfo(0,liked);
            else return new LikeInfo(json.getInt("n"), liked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every key except "s" and "nodata" is a numeric program id whose array holds its similar
     * programs. A missing or empty array maps the id to null, an error midway keeps the programs
     * read so far, and a non-numeric key throws NumberFormatException.
     */
    public static SparseArray<ArrayList<ProgramInfo>> parseSearchSimilar(JSONObject json) {
        if (json == null)
            return null;

        SparseArray<ArrayList<ProgramInfo>> ret = new SparseArray<>();

        Iterator<?> iter = json.keys();
        while (iter.hasNext()) {
            String pid = iter.next().toString();

            // отсечем лишнее из json'а
            if (pid.equals("s") || pid.equals("nodata"))
                continue;

            int id = Integer.parseInt(pid);

            ArrayList<ProgramInfo> programInfoArray = null;

            try {
                JSONArray data = json.getJSONArray(pid);
                if(data != null && data.length() > 0) {
                    programInfoArray = new ArrayList<>();
                    for (int i = 0; i < data.length(); ++i) {
                        JSONObject jo = data.getJSONObject(i);
                        ProgramInfo pi = new ProgramInfo();
                        parseChannelInfo(pi, jo, false);
                        parseProgramInfo(pi, jo);
                        programInfoArray.add(pi);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ret.put(id, programInfoArray);
        }

        return ret;
    }

    /**
     * Same key filtering as parseSearchSimilar, but each remaining key holds one program object
     * and results are flattened into one list; keys are not parsed as numbers, and a value that is
     * not an object, or a program whose fields fail midway, is dropped.
     */
    public static ArrayList<ProgramInfo> parseSearchSimilar2(JSONObject json) {
        if (json == null)
            return null;

        ArrayList<ProgramInfo> ret = new ArrayList<>();

        Iterator<?> iter = json.keys();
        while (iter.hasNext()) {
            String pid = iter.next().toString();

            // отсечем лишнее из json'а
            if (pid.equals("s") || pid.equals("nodata"))
                continue;

            try {
                JSONObject data = json.getJSONObject(pid);
                if (data != null) {
                    ProgramInfo pi = new ProgramInfo();
                    parseChannelInfo(pi, data, false);
                    parseProgramInfo(pi, data);
                    ret.add(pi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Entries that are not objects, or lack "photo" or a numeric "user_id", are skipped one by
     * one; the rest keep array order.
     */
    public static ArrayList<SubscribedUser> parseSubscribedUsers(JSONArray json) {
        if (json == null) return null;

        ArrayList<SubscribedUser> subscribedUsers = new ArrayList<>();
        for(int i = 0; i < json.length(); ++i) {
            JSONObject data = json.optJSONObject(i);
            if(data != null) {
                try {
                    SubscribedUser u = new SubscribedUser(data.getString("photo"), data.getLong("user_id"));
                    subscribedUsers.add(u);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return subscribedUsers;
    }
}
