/*
 * Stand-in for the older generation's (v1) servers of reminders, channel lists, search and the old widget (part of
 * the backend stand-in, see Backend), as al.AlarmsController, al.TvizAlarmsAPI, alarm.NotificationAlarmManager,
 * the channel settings, search.SearchActivity, notification.NotificationFragment and widget.TvizWidgetService call
 * them, and the channel settings a signed-in user keeps on the server (api.TvizTeleProgramSettingsApi). Answers are
 * computed from Catalog and Schedule: a program's "pid" and "eid" are its airing (Schedule's event id), its "ppid"
 * the show on its channel (Schedule's program id), times are in seconds. The reminders each device
 * (or signed-in user) sets and the channel settings of each user and city are kept here for the life of the JVM.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Reply;
import com.galvadex.backend.Backend.Request;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class V1AlarmsSearchApi {

    private static final int HOUR = 3600;
    /** The v1 id of the default ("central") channel category; the others are the Catalog's id + 100. */
    private static final int CENTRAL_CATEGORY = 12;

    /** One user's reminders: whole shows (ppid), single airings (pid), cards (eid), airings left out of a show. */
    private static final class Alarms {
        final Set<Long> shows = new LinkedHashSet<>();
        final Set<Long> airings = new LinkedHashSet<>();
        final Set<Long> cards = new LinkedHashSet<>();
        final Set<Long> excluded = new LinkedHashSet<>();
    }

    private final Catalog catalog;
    private final Schedule schedule;
    private final Map<String, Alarms> alarms = new ConcurrentHashMap<>();
    /** The channel settings by "user (or device)/city": the channels (SavedChannels' JSON) and their hash. */
    private final Map<String, JsonObject> programSettings = new LinkedHashMap<>();

    V1AlarmsSearchApi(Catalog catalog) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        Backend.route("api.example/client/favorites/", this::favorites);
        Backend.route("catalog.example/client/favorites/", this::favorites);
        Backend.route("alarms.example/auth/api/favourites/", this::reminders);
        Backend.route("content.example/get_search_program.php", this::searchProgram);
        Backend.route("channels.example/get_channel_info.php", this::channelInfo);
        Backend.route("content.tvguide.example/get_channel_info.php", this::channelInfo);
        Backend.route("api.example/searchcontent/get_channel_info.php", this::channelInfo);
        Backend.route("content.media-guide.example/search/search", this::search);
        Backend.route("content.tviz.tv/client/time/", this::widgetTime);
        Backend.route("content.favorites-service.example/client/getppid/", this::parentIds);
        Backend.route("creator.tvguide-service.example/auth/api/prgsettings/", this::programSettings);
        Backend.route("content.tvguide-service.example/client/channels", this::channels);
    }

    private static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<>();
        if (list == null) return ids;
        for (String id : list.split(",")) {
            try {
                if (!id.trim().isEmpty()) ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                throw new Failure(400, "bad id: " + id);
            }
        }
        return ids;
    }

    /** The airings from now to a week ahead, by start time. */
    private List<Schedule.Program> future() {
        long now = Schedule.now();
        List<Schedule.Program> programs = new ArrayList<>();
        for (Schedule.Program program : schedule.between(now, Schedule.midnight(Schedule.today().plusDays(8)))) {
            if (program.start > now) programs.add(program);
        }
        programs.sort(Comparator.comparingLong((Schedule.Program p) -> p.start).thenComparingInt(p -> p.channel.id));
        return programs;
    }

    /** The v1 program types (1 films, 2 series, 3 sport, 4 news, 5 children, 10 leisure, 20 educational) of a genre type. */
    private static int programType(int genreType) {
        switch (genreType) {
            case 1: return 1;
            case 2: return 2;
            case 3: return 3;
            case 4: return 4;
            case 5: return 5;
            case 6: return 20;
            default: return 10;
        }
    }

    /** A program as the v1 clients read it (ProgramInfo through Gson, JSONParser, ProgramShortInfo). */
    private Map<String, Object> program(Schedule.Program program) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        return object("i", program.channel.id, "ct", program.channel.name,
                "logo_white", Catalog.logo(program.channel.id, "white"), "logo_black", Catalog.logo(program.channel.id, "black"),
                "pid", program.eventId, "eid", program.eventId, "ppid", program.programId(),
                "title", program.show.title, "t", program.show.title, "ts", program.start, "tf", program.finish,
                "pd", Schedule.format(program.start - 5 * HOUR, "yyyy-MM-dd"), "f", programType(genre.type),
                "genre", genre.name, "info", genre.name + ", " + program.channel.name,
                "image", Catalog.picture(program.programId(), false), "piml", Catalog.picture(program.programId(), true));
    }

    /** ?ppid=&pid=&eid=&excluded=&time=future: the future airings of the shows, the airings and the cards, minus the excluded. */
    Object favorites(Request request) {
        List<Long> shows = ids(request.get("ppid"));
        List<Long> airings = ids(request.get("pid"));
        airings.addAll(ids(request.get("eid")));
        List<Long> excluded = ids(request.get("excluded"));
        List<Object> favorites = new ArrayList<>();
        for (Schedule.Program program : future()) {
            if ((shows.contains(program.programId()) || airings.contains(program.eventId)) && !excluded.contains(program.eventId)) {
                favorites.add(program(program));
            }
        }
        return object("favorites", favorites);
    }

    private Alarms alarmsOf(Request request) throws Exception {
        String key = request.get("token", "").isEmpty() ? "device:" + request.get("device_id", "") : "user:" + userId(request);
        return alarms.computeIfAbsent(key, k -> new Alarms());
    }

    private static Map<String, Object> idsJson(Alarms alarms) {
        synchronized (alarms) {
            return object("favourite", new ArrayList<>(alarms.shows), "cards", new ArrayList<>(alarms.cards),
                    "pids", new ArrayList<>(alarms.airings), "excluded", new ArrayList<>(alarms.excluded));
        }
    }

    /**
     * /auth/api/favourites/: GET gives the reminders' ids, POST with ppid, pid or eid sets one; POST to .../{ppid}/delete,
     * .../pid/{pid}/delete or .../card/{eid}/delete removes one (a single airing of a show still reminded of is left
     * out of it); GET .../{user} gives that user's ids.
     */
    Object reminders(Request request) throws Exception {
        String rest = request.path.substring("/auth/api/favourites/".length());
        if (rest.isEmpty()) {
            Alarms alarms = alarmsOf(request);
            if ("POST".equals(request.method)) {
                synchronized (alarms) {
                    long show = request.getLong("ppid", 0);
                    long airing = request.getLong("pid", 0);
                    long card = request.getLong("eid", 0);
                    if (show > 0) alarms.shows.add(show);
                    if (airing > 0) {
                        alarms.airings.add(airing);
                        alarms.excluded.remove(airing);
                    }
                    if (card > 0) alarms.cards.add(card);
                    if (show <= 0 && airing <= 0 && card <= 0) throw new Failure(400, "ppid, pid or eid expected");
                }
            }
            return idsJson(alarms);
        }
        String[] parts = rest.split("/");
        if (parts.length == 1) {
            Alarms user = alarms.get("user:" + parts[0]);
            return idsJson(user != null ? user : new Alarms());
        }
        if (!"delete".equals(parts[parts.length - 1]) || parts.length > 3) throw new Failure(404, "no such path: " + request.path);
        long id;
        try {
            id = Long.parseLong(parts[parts.length - 2]);
        } catch (NumberFormatException e) {
            throw new Failure(400, "bad id: " + parts[parts.length - 2]);
        }
        Alarms alarms = alarmsOf(request);
        synchronized (alarms) {
            if (parts.length == 2) {
                alarms.shows.remove(id);
            } else if ("pid".equals(parts[0])) {
                alarms.airings.remove(id);
                Schedule.Program program = schedule.event(id);
                if (program != null && alarms.shows.contains(program.programId())) alarms.excluded.add(id);
            } else if ("card".equals(parts[0])) {
                alarms.cards.remove(id);
            } else {
                throw new Failure(404, "no such path: " + request.path);
            }
        }
        return idsJson(alarms);
    }

    /**
     * get_search_program.php: with ppid, the show's airings (on channel pref) after tstart; with pid, the airings
     * themselves, or after tstart the later airings of their shows. An object of programs by pid, or {"nodata":1}.
     */
    Object searchProgram(Request request) {
        long after = Schedule.now();
        String tstart = request.get("tstart", "");
        if (!tstart.isEmpty()) {
            try {
                after = LocalDateTime.parse(tstart, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).toEpochSecond(Schedule.ZONE);
            } catch (RuntimeException e) {
                throw new Failure(400, "bad tstart: " + tstart);
            }
        }
        int channel = request.getInt("pref", 0);
        List<Long> shows = ids(request.get("ppid"));
        List<Long> airings = ids(request.get("pid"));
        Map<String, Object> found = new LinkedHashMap<>();
        for (long airing : airings) {
            Schedule.Program program = schedule.event(airing);
            if (program == null) continue;
            if (tstart.isEmpty()) found.put(String.valueOf(program.eventId), program(program));
            else shows.add(program.programId());
        }
        if (!shows.isEmpty()) {
            for (Schedule.Program program : future()) {
                if (shows.contains(program.programId()) && program.start >= after && (channel == 0 || program.channel.id == channel)) {
                    found.put(String.valueOf(program.eventId), program(program));
                }
            }
        }
        return found.isEmpty() ? object("nodata", 1) : found;
    }

    /** get_channel_info.php?i=-6: every channel by its id ("ctp" 1 marks a channel) and "cc", the categories. */
    Object channelInfo(Request request) {
        if (request.getInt("i", 0) != -6) throw new Failure(404, "only i=-6 (all channels) is served here");
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<Integer, Integer> categoryIds = new LinkedHashMap<>();
        List<Object> categories = new ArrayList<>();
        for (int i = 0; i < catalog.categories.size(); i++) {
            Catalog.Category category = catalog.categories.get(i);
            int id = category.isDefault ? CENTRAL_CATEGORY : 100 + category.id;
            categoryIds.put(category.id, id);
            categories.add(object("cid", id, "cn", category.name.toLowerCase(Locale.ROOT), "co", i, "ctm", category.isDefault ? 0 : 1));
        }
        for (int i = 0; i < catalog.channels.size(); i++) {
            Catalog.Channel channel = catalog.channels.get(i);
            answer.put(String.valueOf(channel.id), object("i", channel.id, "ct", channel.name, "cc", categoryIds.get(channel.category),
                    "ctp", 1, "rate", catalog.channels.size() - i, "chd", channel.hd ? 1 : 0, "cl", channel.id + ".png",
                    "logo_black", Catalog.logo(channel.id, "black"), "logo_white", Catalog.logo(channel.id, "white")));
        }
        answer.put("cc", categories);
        return answer;
    }

    /** search/search?search=&limit=: channels and shows whose name holds the text; popular airings when none is found. */
    Object search(Request request) {
        String text = request.get("search", "").trim().toLowerCase(Locale.ROOT);
        int limit = request.getInt("limit", 50);
        List<Object> channels = new ArrayList<>();
        List<Object> programs = new ArrayList<>();
        List<Object> popular = new ArrayList<>();
        List<Schedule.Program> future = future();
        if (!text.isEmpty()) {
            for (Catalog.Channel channel : catalog.channels) {
                if (channel.name.toLowerCase(Locale.ROOT).contains(text) && channels.size() < limit) {
                    channels.add(object("id", channel.id, "name", channel.name,
                            "imgBlack", Catalog.logo(channel.id, "black"), "imgWhite", Catalog.logo(channel.id, "white")));
                }
            }
            Map<Long, List<Schedule.Program>> shows = new LinkedHashMap<>();
            for (Schedule.Program program : future) {
                if (program.show.title.toLowerCase(Locale.ROOT).contains(text)) {
                    shows.computeIfAbsent(program.programId(), k -> new ArrayList<>()).add(program);
                }
            }
            for (List<Schedule.Program> airings : shows.values()) {
                if (programs.size() < limit) programs.add(found(airings.get(0), airings.size()));
            }
        }
        if (channels.isEmpty() && programs.isEmpty()) {
            for (Schedule.Program program : future) {
                if (program.premiere && popular.size() < Math.min(limit, 10)) popular.add(found(program, 1));
            }
        }
        return object("channels", channels, "programs", programs, "popular", popular);
    }

    private static Map<String, Object> found(Schedule.Program program, int airings) {
        return object("title", program.show.title, "img", Catalog.picture(program.programId(), true),
                "channelId", program.channel.id, "offline", 0, "programsCount", airings, "timeStart", program.start,
                "offlineId", program.eventId, "programId", program.eventId);
    }

    /** client/time/?channels=&time_start=&time_finish=: each channel's programs between the two times. */
    Object widgetTime(Request request) {
        long from = request.getLong("time_start", Schedule.now());
        long to = request.getLong("time_finish", from + 24 * HOUR);
        List<Object> channels = new ArrayList<>();
        for (long id : ids(request.get("channels"))) {
            Catalog.Channel channel = catalog.channel((int) id);
            if (channel == null) continue;
            List<Object> programs = new ArrayList<>();
            for (Schedule.Program program : schedule.between(channel, from, to)) {
                Catalog.Genre genre = catalog.genre(program.show.genre);
                programs.add(object("ts", program.start, "tf", program.finish, "title", program.show.title,
                        "pid", program.eventId, "ppid", String.valueOf(program.programId()), "f", programType(genre.type),
                        "genre", genre.name, "info", genre.name, "image", Catalog.picture(program.programId(), true)));
            }
            channels.add(object("id", channel.id, "programs", programs));
        }
        return object("channels", channels);
    }

    /** client/getppid/?pid=: each airing with its show, or {"nodata":1}. */
    Object parentIds(Request request) {
        List<Object> pairs = new ArrayList<>();
        for (long id : ids(request.get("pid"))) {
            Schedule.Program program = schedule.event(id);
            if (program != null) pairs.add(object("pid", program.eventId, "ppid", program.programId()));
        }
        return pairs.isEmpty() ? object("nodata", 1) : pairs;
    }

    /** The id of the signed-in user of the request's token, as V1SocialApi answers it (401 without one). */
    @SuppressWarnings("unchecked")
    private static Object userId(Request request) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", request.get("token", ""));
        return ((Map<String, Object>) Backend.handler("auth.socialapp.example/auth/api")
                .handle(new Request("auth.socialapp.example", "/auth/api", "GET", params))).get("id");
    }

    /**
     * /auth/api/prgsettings/{city}: the signed-in user's (or, without a token, the device's) channel settings. GET gives
     * the channels for the city and their hash ("settings" null when none are kept); POST with data (the channels) and
     * hash keeps them when none are kept, when the hash is the one kept or with force=1, and answers them with the new
     * hash, else 409: the settings were changed elsewhere since.
     */
    Object programSettings(Request request) throws Exception {
        String owner = request.get("token", "").isEmpty() ? "device:" + request.get("device_id", "") : "user:" + userId(request);
        String key = owner + "/" + request.path.substring(request.path.lastIndexOf('/') + 1);
        JsonObject answer;
        synchronized (programSettings) {
            JsonObject kept = programSettings.get(key);
            if ("POST".equals(request.method)) {
                long hash = kept == null ? 0 : kept.get("hash").getAsLong();
                if (kept != null && request.getLong("hash", 0) != hash && request.getInt("force", 0) != 1) {
                    throw new Failure(409, "Настройки телепрограммы изменены на другом устройстве");
                }
                JsonElement channels;
                try {
                    channels = new JsonParser().parse(request.get("data", ""));
                } catch (RuntimeException e) {
                    throw new Failure(400, "bad data");
                }
                kept = new JsonObject();
                kept.addProperty("hash", hash + 1);
                kept.add("settings", channels);
                programSettings.put(key, kept);
            }
            answer = kept != null ? kept : new JsonObject();
            if (kept == null) {
                answer.addProperty("hash", 0);
                answer.add("settings", null);
            }
        }
        return Reply.bytes("application/json; charset=utf-8",
                new GsonBuilder().serializeNulls().create().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The v1 id of a Catalog category (as get_channel_info.php gives it). */
    private int categoryId(int id) {
        for (Catalog.Category category : catalog.categories) {
            if (category.id == id && category.isDefault) return CENTRAL_CATEGORY;
        }
        return 100 + id;
    }

    /** client/channels?channels=: the channels with these ids, in the order asked, as get_channel_info.php gives each. */
    Object channels(Request request) {
        List<Object> channels = new ArrayList<>();
        for (long id : ids(request.get("channels"))) {
            Catalog.Channel channel = catalog.channel((int) id);
            if (channel == null) continue;
            channels.add(object("i", channel.id, "ct", channel.name, "cc", categoryId(channel.category), "ctp", 1,
                    "chd", channel.hd ? 1 : 0, "cl", channel.id + ".png",
                    "logo_black", Catalog.logo(channel.id, "black"), "logo_white", Catalog.logo(channel.id, "white")));
        }
        return channels;
    }
}
