/*
 * Stand-in for the app's backend API at https://content.backend.example (part of the backend stand-in, see
 * Backend): the /tviz4/ paths of BackendApiInterface, SponsorApiInterface and PushApiInterface, the per-channel
 * schedule files under /db/tviz4/ (DownloadConstants), the pictures under /img/ and the free channels' broadcasts
 * under /live/ (HLS playlists). One handler method per path;
 * answers are computed from Catalog and Schedule and from what the device posted (Devices).
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Reply;
import com.galvadex.backend.Backend.Request;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's backend paths from generated data. Schedules come from Schedule over Catalog's
 * channels. Per-device state such as reminders, likes and subscriptions lives in Devices entries,
 * and each entry is read or changed under a lock on that entry. Unknown channels or events end in
 * a 404 Failure.
 */
final class Tviz4Api {

    private static final Pattern SCHEDULE_FILE = Pattern.compile("/db/tviz4/(\\d{8})/(\\d+)\\.db");
    private static final Pattern LIVE_STREAM = Pattern.compile("/live/(\\d+)\\.m3u8");
    private static final int HOUR = 3600;

    private final Catalog catalog;
    private final Schedule schedule;
    private final Devices devices;

    Tviz4Api(Catalog catalog, Devices devices) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        this.devices = devices;
        Backend.route("/tviz4/dictionaries", this::dictionaries);
        Backend.route("/tviz4/time", this::time);
        Backend.route("/tviz4/program", this::program);
        Backend.route("/tviz4/search", this::search);
        Backend.route("/tviz4/premieres", this::premieres);
        Backend.route("/tviz4/popular", this::popular);
        Backend.route("/tviz4/recommendations", this::recommendations);
        Backend.route("/tviz4/updates", this::updates);
        Backend.route("/tviz4/favorites", this::favorites);
        Backend.route("/tviz4/favoritesall", this::favoritesAll);
        Backend.route("/tviz4/calendar", this::calendar);
        Backend.route("/tviz4/like", this::like);
        Backend.route("/tviz4/premierenotify", this::premiereNotify);
        Backend.route("/tviz4/settings", this::settings);
        Backend.route("/tviz4/synchronize", this::synchronize);
        Backend.route("/tviz4/broadcast", this::broadcast);
        Backend.route("/tviz4/providers", this::providers);
        Backend.route("/tviz4/providerschannels", this::providerChannels);
        Backend.route("/tviz4/partners", this::partners);
        Backend.route("/tviz4/statchannels", this::status);
        Backend.route("/tviz4/feedback", this::feedback);
        Backend.route("/tviz4/preview", this::preview);
        Backend.route("/tviz4/peakmediation", this::adSettings);
        Backend.route("/tviz4/img_did_show", this::sponsorBanners);
        Backend.route("/tviz4/purchase", this::purchase);
        Backend.route("/tviz4/user_mi", this::microimpulsUser);
        Backend.route("/tviz4/mi_payment", this::microimpulsPayment);
        Backend.route("/tviz4/date_mi", this::microimpulsDate);
        Backend.route("/tviz4/reg", this::pushRegistration);
        Backend.route("/db/tviz4/", this::scheduleFile);
        Backend.route("/img/", this::picture);
        Backend.route("/live/", this::liveStream);
    }

    private Catalog.Channel channel(String id) {
        Catalog.Channel channel = null;
        try {
            channel = catalog.channel(Integer.parseInt(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (channel == null) throw new Failure(404, "unknown channel " + id);
        return channel;
    }

    private Schedule.Program event(long eventId) {
        Schedule.Program program = schedule.event(eventId);
        if (program == null) throw new Failure(404, "unknown event " + eventId);
        return program;
    }

    private static Map<String, Object> ok() {
        return object("status", "ok");
    }

    Object dictionaries(Request request) {
        Devices.Device device = devices.get(request.device());
        int city = request.getInt("city", 0);
        synchronized (device) {
            if (city > 0) device.city = city;
        }
        List<Object> channels = new ArrayList<>();
        for (Catalog.Channel channel : catalog.channels) channels.add(catalog.channelJson(channel));
        List<Long> dates = new ArrayList<>();
        for (LocalDate day : Schedule.days()) dates.add(Schedule.midnight(day));
        long now = Schedule.now();
        return object("version", object("code", 0, "message", ""),
                "channels_categories", catalog.categoriesJson(), "cities", catalog.citiesJson(), "channels", channels,
                "genres", catalog.genresJson(), "genres_types", catalog.genreTypesJson(),
                "favorites", devices.remindersJson(device), "device_settings", devices.settingsJson(device),
                "now", object("now", Schedule.format(now, "yyyy-MM-dd HH:mm:ss"), "timestamp", now,
                        "timeZone", Schedule.ZONE.getTotalSeconds()),
                "banners", new ArrayList<>(), "schedule_dates", dates, "packages", catalog.packagesJson(false));
    }

    /** The channels' programs between time_start and time_finish, or over all the days served. */
    Object time(Request request) {
        // Without bounds, the range runs from yesterday's midnight to the midnight after the
        // seventh day ahead, which covers every day Schedule serves. A missing channels parameter
        // splits into one empty id and so ends in a 404.
        long from = request.getLong("time_start", Schedule.midnight(Schedule.today().minusDays(1)));
        long to = request.getLong("time_finish", Schedule.midnight(Schedule.today().plusDays(8)));
        List<Object> channels = new ArrayList<>();
        for (String id : request.get("channels", "").split(",")) {
            Catalog.Channel channel = channel(id);
            channels.add(object("id", channel.id, "programs", schedule.json(schedule.between(channel, from, to))));
        }
        return object("channels", channels);
    }

    Object program(Request request) {
        List<Object> programs = new ArrayList<>();
        Schedule.Program program = schedule.event(request.getLong("event_id", 0));
        if (program != null) programs.add(schedule.json(program));
        return programs;
    }

    Object search(Request request) {
        String text = request.get("search", "").trim().toLowerCase(Locale.ROOT);
        List<Object> channels = new ArrayList<>();
        List<Schedule.Program> programs = new ArrayList<>();
        if (!text.isEmpty()) {
            for (Catalog.Channel channel : catalog.channels) {
                if (channel.name.toLowerCase(Locale.ROOT).contains(text)) channels.add(object("id", channel.id));
            }
            // Only the first 50 matching programs within the next eight days are kept, in start
            // order.
            for (Schedule.Program program : upcoming(8 * 24)) {
                if (program.show.title.toLowerCase(Locale.ROOT).contains(text) && programs.size() < 50) programs.add(program);
            }
        }
        return object("search", schedule.json(programs), "channels", channels);
    }

    /** Every channel's programs from now to some hours ahead, by start time. */
    private List<Schedule.Program> upcoming(int hours) {
        long now = Schedule.now();
        List<Schedule.Program> programs = new ArrayList<>();
        for (Schedule.Program program : schedule.between(now, now + hours * HOUR)) {
            if (program.start >= now) programs.add(program);
        }
        programs.sort(Comparator.comparingLong((Schedule.Program p) -> p.start).thenComparingInt(p -> p.channel.id));
        return programs;
    }

    private List<Object> premiereList(Devices.Device device, int limit) {
        List<Object> premieres = new ArrayList<>();
        // the premieres on air now (premiere_is_going), then those to come
        long now = Schedule.now();
        List<Schedule.Program> programs = new ArrayList<>();
        // Programs that started before now and are still running come first, then the upcoming
        // ones. A program starting exactly now is only in the upcoming list, so no program is
        // listed twice.
        for (Schedule.Program program : schedule.between(now, now + 1)) {
            if (program.start < now) programs.add(program);
        }
        programs.addAll(upcoming(7 * 24));
        for (Schedule.Program program : programs) {
            if (program.premiere && premieres.size() < limit) {
                boolean subscribed;
                synchronized (device) {
                    subscribed = device.premiereSubscriptions.contains((int) program.eventId);
                }
                premieres.add(schedule.premiereJson(program, premieres.size() + 1, subscribed));
            }
        }
        return premieres;
    }

    Object premieres(Request request) {
        return object("cinema", premiereList(devices.get(request.device()), 20));
    }

    /** Popular programs: what is on now, films and series tonight, and tomorrow's premieres. */
    Object popular(Request request) {
        long now = Schedule.now();
        LocalDate today = Schedule.today();
        List<Schedule.Program> onNow = new ArrayList<>();
        List<Schedule.Program> tonight = new ArrayList<>();
        List<Schedule.Program> tomorrow = new ArrayList<>();
        for (Schedule.Program program : schedule.between(now, now + 1)) onNow.add(program);
        // Tonight runs from 19:00 server time to midnight. Only genre types up to 2 count, as for
        // recommendations and premieres.
        long evening = Schedule.midnight(today) + 19 * HOUR;
        for (Schedule.Program program : schedule.between(evening, Schedule.midnight(today.plusDays(1)))) {
            if (program.start >= evening && catalog.genre(program.show.genre).type <= 2) tonight.add(program);
        }
        for (Schedule.Program program : schedule.between(Schedule.midnight(today.plusDays(1)), Schedule.midnight(today.plusDays(2)))) {
            if (program.premiere) tomorrow.add(program);
        }
        return object("periods", List.of(
                object("id", 1, "name", "Сейчас в эфире", "programs", schedule.json(onNow)),
                object("id", 2, "name", "Сегодня вечером", "programs", schedule.json(tonight)),
                object("id", 3, "name", "Завтра", "programs", schedule.json(tomorrow))));
    }

    /** method=get: films and series of the next hours the user has not dismissed; method=delete dismisses one. */
    Object recommendations(Request request) {
        Devices.Device device = devices.get(request.device());
        if ("delete".equals(request.get("method"))) {
            long eventId = request.getLong("event_id", 0);
            synchronized (device) {
                device.dismissedRecommendations.add(eventId);
            }
            return ok();
        }
        List<Schedule.Program> programs = new ArrayList<>();
        for (Schedule.Program program : upcoming(24)) {
            boolean dismissed;
            synchronized (device) {
                dismissed = device.dismissedRecommendations.contains(program.eventId);
            }
            if (!dismissed && catalog.genre(program.show.genre).type <= 2 && programs.size() < 10) programs.add(program);
        }
        return object("tariff", object("type", 0), "premieres", premiereList(device, 3),
                "recommendations", schedule.json(programs));
    }

    /** When each channel's schedule last changed: at the start of the server's day. */
    Object updates(Request request) {
        List<Object> updates = new ArrayList<>();
        // Every channel reports today's midnight, so this time changes only once a day.
        for (Catalog.Channel channel : catalog.channels) {
            updates.add(object("id", channel.id, "time", Schedule.midnight(Schedule.today())));
        }
        return updates;
    }

    /** With method=put/del: sets or drops a reminder; without: the programs with reminders. */
    Object favorites(Request request) {
        Devices.Device device = devices.get(request.device());
        String method = request.get("method");
        if (method != null) {
            changeReminders(device, method, request.get("event_id", ""), request.getLong("time_shift", 0));
            return object("favorites", devices.remindersJson(device));
        }
        boolean all = "all".equals(request.get("favorites_period"));
        return object("programs", schedule.json(reminded(device, all)));
    }

    Object favoritesAll(Request request) {
        Devices.Device device = devices.get(request.device());
        changeReminders(device, request.get("method", ""), request.get("events_id", ""), request.getLong("time_shift", 0));
        return object("favorites", devices.remindersJson(device));
    }

    /** Sets (method put) or drops the reminders of the events named, once every one is known. */
    private void changeReminders(Devices.Device device, String method, String eventIds, long timeShift) {
        // Every id is looked up before any change, so one unknown event fails the whole request
        // with 404 and leaves the reminders untouched. Any method other than put removes.
        List<Long> ids = new ArrayList<>();
        for (String id : eventIds.split(",")) {
            if (!id.trim().isEmpty()) ids.add(event(Long.parseLong(id.trim())).eventId);
        }
        synchronized (device) {
            for (long eventId : ids) {
                if ("put".equals(method)) {
                    device.reminders.put(eventId, timeShift);
                } else {
                    device.reminders.remove(eventId);
                }
            }
        }
    }

    private List<Schedule.Program> reminded(Devices.Device device, boolean past) {
        List<Long> ids;
        synchronized (device) {
            ids = new ArrayList<>(device.reminders.keySet());
        }
        List<Schedule.Program> programs = new ArrayList<>();
        long now = Schedule.now();
        for (long id : ids) {
            Schedule.Program program = schedule.event(id);
            if (program != null && (past || program.finish > now)) programs.add(program);
        }
        programs.sort(Comparator.comparingLong(p -> p.start));
        return programs;
    }

    /** The calendar: liked shows' next airings, reminders and subscribed premieres; badge=0 clears the badge. */
    Object calendar(Request request) {
        Devices.Device device = devices.get(request.device());
        List<Long> likes;
        List<Integer> subscriptions;
        synchronized (device) {
            if ("0".equals(request.get("badge"))) device.calendarBadge = 0;
            likes = new ArrayList<>(device.likes);
            subscriptions = new ArrayList<>(device.premiereSubscriptions);
        }
        List<Schedule.Program> liked = new ArrayList<>();
        for (long programId : likes) liked.addAll(schedule.airings(programId));
        liked.sort(Comparator.comparingLong(p -> p.start));
        List<Object> premieres = new ArrayList<>();
        for (int id : subscriptions) {
            Schedule.Program program = schedule.event(id);
            if (program != null) premieres.add(schedule.premiereJson(program, premieres.size() + 1, true));
        }
        return object("favorites", schedule.json(liked), "premieres_favorites", object("cinema", new ArrayList<>()),
                "notifications", schedule.json(reminded(device, false)), "premieres_notifications", object("cinema", premieres));
    }

    /** Likes a show, or unlikes it when liked already; by event_id or by program_id. */
    Object like(Request request) {
        Devices.Device device = devices.get(request.device());
        // Given an event_id, the show is found through the event. The channel check rejects a
        // program id whose channel part (the id divided by 1000) is unknown. A set that already
        // held the id is toggled off without touching the badge.
        long programId = request.params.containsKey("event_id")
                ? event(request.getLong("event_id", 0)).programId() : request.getLong("program_id", 0);
        if (catalog.channel((int) (programId / 1000)) == null) {
            throw new Failure(404, "unknown program " + programId);
        }
        synchronized (device) {
            if (!device.likes.remove(programId)) {
                device.likes.add(programId);
                device.calendarBadge++;
            }
        }
        return ok();
    }

    Object premiereNotify(Request request) {
        Devices.Device device = devices.get(request.device());
        int id = request.getInt("id", 0);
        Schedule.Program program = event(id);
        synchronized (device) {
            if ("put".equals(request.get("action"))) {
                device.premiereSubscriptions.add((int) program.eventId);
            } else {
                device.premiereSubscriptions.remove((int) program.eventId);
            }
        }
        return ok();
    }

    /** Saves the device's channels and settings (form field data, JSON); answers the new hash. */
    Object settings(Request request) {
        Devices.Device device = devices.get(request.device());
        JsonObject data;
        try {
            data = new JsonParser().parse(request.get("data", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "bad data: " + e.getMessage());
        }
        return object("hash", devices.saveSettings(device, request.getInt("city", 0), data));
    }

    Object synchronize(Request request) {
        String source = request.get("source_device", "");
        // An unknown source answers status error instead of a failure. The target defaults to the
        // calling device.
        if (!devices.known(source)) return object("status", "error");
        Devices.Device target = devices.get(request.get("target_device", request.device()));
        devices.copy(devices.get(source), target);
        return object("status", "ok", "city_id", target.city);
    }

    Object broadcast(Request request) {
        Catalog.Channel channel = channel(request.get("channel", ""));
        return object("broadcast", catalog.broadcast(channel.id), "broadcast_html", Catalog.playerPage(channel.id));
    }

    Object providers(Request request) {
        return catalog.providersJson();
    }

    Object providerChannels(Request request) {
        List<Integer> packages = new ArrayList<>();
        for (String id : request.get("packages", "").split(",")) {
            if (!id.trim().isEmpty()) packages.add(Integer.parseInt(id.trim()));
        }
        return catalog.packageChannels(packages);
    }

    Object partners(Request request) {
        int channel = request.params.containsKey("channel") ? channel(request.get("channel")).id : 0;
        return catalog.partnersJson(channel);
    }

    Object status(Request request) {
        return ok();
    }

    Object feedback(Request request) {
        Devices.Device device = devices.get(request.device());
        synchronized (device) {
            device.feedback.add(request.params);
        }
        return object("ok", 1);
    }

    /** method=get: coming premieres from tomorrow on, one per show; put/delete subscribes to one (preview_id). */
    Object preview(Request request) {
        Devices.Device device = devices.get(request.device());
        String method = request.get("method", "");
        if (!"get".equals(method)) {
            int id = (int) event(request.getLong("preview_id", 0)).eventId;
            synchronized (device) {
                if ("put".equals(method)) {
                    device.previews.add(id);
                } else {
                    device.previews.remove(id);
                }
            }
            return ok();
        }
        List<Object> previews = new ArrayList<>();
        Set<Long> shows = new HashSet<>();
        for (Schedule.Program program : upcoming(7 * 24)) {
            LocalDate day = Schedule.dayOf(program.start);
            // The loop skips non-premieres, today's programs, later airings of a show already
            // listed, and anything after ten are listed. It still runs to the end.
            if (!program.premiere || !day.isAfter(Schedule.today()) || !shows.add(program.programId()) || previews.size() == 10) continue;
            boolean subscribed;
            synchronized (device) {
                subscribed = device.previews.contains((int) program.eventId);
            }
            previews.add(object("id", (int) program.eventId, "type", catalog.genreTypes.get(catalog.genre(program.show.genre).type - 1).name,
                    "name", program.show.title, "date_year", day.getYear(), "date_month", day.getMonthValue(),
                    "date_day", day.getDayOfMonth(), "image", Catalog.picture(program.programId(), false),
                    "image4x3", Catalog.picture(program.programId(), false), "channel_id", program.channel.id,
                    "entity_id", (int) program.programId(), "is_subscribed", subscribed ? 1 : 0));
        }
        return object("previews", previews);
    }

    /** Ad settings: no ad networks here. */
    Object adSettings(Request request) {
        return object("adv", new ArrayList<>());
    }

    /** Sponsor banners: none here. */
    Object sponsorBanners(Request request) {
        return new ArrayList<>();
    }

    /** Purchase check: no purchase is ever found here. */
    Object purchase(Request request) {
        return object("result", "0", "error_text", "purchase not found");
    }

    Object microimpulsUser(Request request) {
        Devices.Device device = devices.get(request.device());
        synchronized (device) {
            device.microimpulsLogin = request.get("login");
            device.microimpulsPassword = request.get("password");
        }
        return ok();
    }

    Object microimpulsPayment(Request request) {
        return ok();
    }

    /** A paid subscription is recorded only for a payment that went through, which none does here. */
    Object microimpulsDate(Request request) {
        return object("status", "error");
    }

    Object pushRegistration(Request request) {
        // The device id comes from the device form field, not from request.device().
        Devices.Device device = devices.get(request.get("device", ""));
        synchronized (device) {
            device.pushToken = request.get("push_token");
        }
        return ok();
    }

    /**
     * /db/tviz4/yyyyMMdd/ID.db: one channel's programs of one day as the SQLite file the app reads (ChannelSQLiteHelper),
     * from noon before to noon after that day so that every time zone's day is in it.
     */
    Object scheduleFile(Request request) throws Exception {
        Matcher matcher = SCHEDULE_FILE.matcher(request.path);
        if (!matcher.matches()) throw new Failure(404, "no such file: " + request.path);
        LocalDate day = LocalDate.parse(matcher.group(1), DateTimeFormatter.BASIC_ISO_DATE);
        Catalog.Channel channel = channel(matcher.group(2));
        if (!Schedule.served(day)) throw new Failure(404, "no schedule for " + day);
        // For a day D, the window runs from noon of the day before to noon of the day after, 36
        // hours in all, in server time.
        long from = Schedule.midnight(day) - 12 * HOUR;
        long to = Schedule.midnight(day.plusDays(1)) + 12 * HOUR;
        return Reply.bytes("application/octet-stream", ScheduleFile.write(schedule.between(channel, from, to), catalog));
    }

    /** The broadcast of a free channel (or of a paid one that a test has paid): an HLS master playlist with three variants of rising bandwidth. */
    Object liveStream(Request request) {
        Matcher matcher = LIVE_STREAM.matcher(request.path);
        if (!matcher.matches()) throw new Failure(404, "no such stream: " + request.path);
        Catalog.Channel channel = channel(matcher.group(1));
        // A paid-package channel streams only after a test has paid. Otherwise only free-package
        // channels stream.
        boolean paid = Backend.microimpulsPaid() && Catalog.contains(catalog.paidPackageChannels, channel.id);
        if (!paid && !Catalog.contains(catalog.freePackageChannels, channel.id)) throw new Failure(404, "no broadcast of " + channel.id);
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        for (int bandwidth : new int[] {400000, 800000, 1600000}) {
            playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(bandwidth).append('\n')
                    .append(channel.id).append('_').append(bandwidth / 1000).append(".m3u8\n");
        }
        return Reply.bytes("application/vnd.apple.mpegurl", playlist.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Logos and pictures: a plain PNG of one colour, told apart by its path. */
    Object picture(Request request) {
        boolean logo = request.path.startsWith("/img/logo/");
        boolean small = request.path.endsWith("_s.png");
        int width = logo ? 96 : small ? 160 : 320;
        int height = logo ? 96 : small ? 90 : 180;
        float brightness = request.path.endsWith("_white.png") ? 0.95f : request.path.endsWith("_black.png") ? 0.3f : 0.7f;
        // The hue is the path's hash mod 360, so a given path always gets the same colour. Logos
        // are 96x96, small pictures 160x90 and all others 320x180.
        return Reply.bytes("image/png", Png.solid(width, height, Png.colour(Math.floorMod(request.path.hashCode(), 360), brightness)));
    }
}
