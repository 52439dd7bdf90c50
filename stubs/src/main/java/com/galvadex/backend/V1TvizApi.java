/*
 * Stand-in for the older generation's (v1) tviz and second-screen servers and the v1 splash's servers (part of the
 * backend stand-in, see Backend), as the tviz players (tvizlib TvizPlayerFragment(V2), TvizPlayerPageAdapter,
 * TvizTagsAdapterV2), receiver.TeleFMReceiver, the second-screen searches (second_screen.*) and splash.LoadingFragment
 * call them:
 * - a program's tviz playlist (creator.media-host.example/api/playlist/ID, ID "tv" + the airing's event id), the one
 *   of the program on air on a channel found by the audio sync (creator.example/api/audio/CHANNEL), one tviz by id
 *   (/api/rio/ID) and the polls' answers (/auth/api/track/TVIZ[/ANSWER]: a vote is counted, the counts come back);
 *   a playlist's tvizs are computed from the airing: what it is, a poll about it, what follows on the channel;
 * - the news about a program (content.service.example/client/news?pid=EVENT): its next airings;
 * - Twitter and Instagram through the content server (/client/twitter/search|user, /client/instagram/tag|user), whose
 *   answer carries the service's own answer under "content", and the YouTube Data API's search
 *   (www.googleapis.com/youtube/v3/search): each channel announces its airings, an hour ahead, with the show's
 *   picture; a word finds the announcements of the shows whose titles hold it;
 * - the version check (content.splashapi.example/client/version/?v=NAME: an older version than the current one gets
 *   the notice of a new one, else the answer is null) and the promo (creator.splashapi.example/api/promo), a
 *   marketing slot like the ad slots, for which there is no campaign.
 * Times are in seconds unless the service writes them otherwise; the votes are kept for the life of the JVM.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Reply;
import com.galvadex.backend.Backend.Request;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class V1TvizApi {

    /** The current version of the app; an older one is told of it. */
    static final String CURRENT_VERSION = "4.0";
    private static final String NEW_VERSION_NOTICE = "Доступна новая версия приложения";
    private static final String TRACK = "http://creator.screenhub.example/auth/api/track/";
    private static final String[] POLL_ANSWERS = {"yes", "no"};
    private static final int HOUR = 3600;
    private static final DateTimeFormatter TWITTER_TIME = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    private final Catalog catalog;
    private final Schedule schedule;
    /** The answer of each voter (the signed-in user's token, else the device), by poll. */
    private final Map<String, Map<String, String>> votes = new ConcurrentHashMap<>();

    V1TvizApi(Catalog catalog) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        Backend.route("content.splashapi.example/client/version/", this::version);
        Backend.route("creator.splashapi.example/api/promo", this::promo);
        Backend.route("creator.media-host.example/api/playlist/", this::playlist);
        Backend.route("creator.example/api/audio/", this::audio);
        for (String host : Arrays.asList("creator.example", "creator.service.example", "stomp-server.example")) {
            Backend.route(host + "/api/rio/", this::tviz);
        }
        for (String host : Arrays.asList("creator.screenhub.example", "creator.interactive.example")) {
            Backend.route(host + "/auth/api/track/", this::track);
        }
        Backend.route("content.service.example/client/news", this::news);
        Backend.route("content.service.example/client/twitter/search", this::tweetsFound);
        Backend.route("content.service.example/client/twitter/user", this::tweetsOfUser);
        Backend.route("content.service.example/client/instagram/tag", this::postsTagged);
        Backend.route("content.service.example/client/instagram/user", this::postsOfUser);
        Backend.route("www.googleapis.com/youtube/v3/search", this::videos);
        Backend.route("static.screenhub.example/social/", this::socialLogo);
    }

    /** The playlist id of an airing, as a program's "pl" names it. */
    static String playlistId(Schedule.Program program) {
        return "tv" + program.eventId;
    }

    private static String lastSegment(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static boolean tablet(Request request) {
        return "tablet".equals(request.get("ext"));
    }

    // ---- splash

    /** {date, code 1, message} for a version older than the current one; null for the current one or an unknown one. */
    Object version(Request request) {
        int[] asked = versionNumbers(request.get("v", ""));
        int[] current = versionNumbers(CURRENT_VERSION);
        if (asked == null) return null;
        for (int i = 0; i < Math.max(asked.length, current.length); i++) {
            int a = i < asked.length ? asked[i] : 0;
            int c = i < current.length ? current[i] : 0;
            if (a < c) return object("date", Schedule.now(), "code", 1, "message", NEW_VERSION_NOTICE);
            if (a > c) return null;
        }
        return null;
    }

    private static int[] versionNumbers(String version) {
        String[] parts = version.split("\\.");
        int[] numbers = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        return numbers;
    }

    /** The promo screen is a marketing slot, like the ad slots: the stand-in runs no campaign, so there is none. */
    Object promo(Request request) {
        throw new Failure(404, "no promo campaign");
    }

    // ---- tviz

    /** The playlist of an airing: {id, audioId (its channel), type "offline", title, trans: its tvizs}. */
    Object playlist(Request request) {
        String id = lastSegment(request.path);
        Schedule.Program program = id.startsWith("tv") ? eventOrNull(id.substring(2)) : null;
        if (program == null) return object("nodata", 1);
        return playlistJson(program, tablet(request));
    }

    /** The playlist of the program on air now on the channel that the audio sync found (its sound's id). */
    Object audio(Request request) {
        int channelId;
        try {
            channelId = Integer.parseInt(lastSegment(request.path));
        } catch (NumberFormatException e) {
            throw new Failure(400, "bad audio id: " + request.path);
        }
        Catalog.Channel channel = catalog.channel(channelId);
        if (channel == null) throw new Failure(404, "no such sound: " + channelId);
        long now = Schedule.now();
        List<Schedule.Program> onAir = schedule.between(channel, now, now + 1);
        if (onAir.isEmpty()) throw new Failure(404, "nothing on air");
        return playlistJson(onAir.get(0), tablet(request));
    }

    /** One tviz: "EVENT-about", "EVENT-poll" or "EVENT-next". */
    Object tviz(Request request) {
        String id = lastSegment(request.path);
        int dash = id.indexOf('-');
        Schedule.Program program = dash > 0 ? eventOrNull(id.substring(0, dash)) : null;
        if (program == null) throw new Failure(404, "no such tviz: " + id);
        for (Map<String, Object> item : tvizs(program, tablet(request))) {
            if (id.equals(item.get("id"))) return item;
        }
        throw new Failure(404, "no such tviz: " + id);
    }

    /**
     * A poll's counts by answer. TVIZ/ANSWER records the voter's answer first (a voter has one; the app appends
     * "&token=..." for a signed-in user, and asks twice per tap).
     */
    Object track(Request request) {
        String rest = request.path.substring(request.path.indexOf("/auth/api/track/") + "/auth/api/track/".length());
        String[] parts = rest.split("/");
        String tviz = parts[0];
        if (!tviz.endsWith("-poll") || eventOrNull(tviz.substring(0, tviz.length() - "-poll".length())) == null) {
            throw new Failure(404, "no such poll: " + tviz);
        }
        Map<String, String> answers = votes.computeIfAbsent(tviz, t -> new ConcurrentHashMap<>());
        if (parts.length > 1) {
            String[] answerAndToken = parts[1].split("&token=");
            if (!Arrays.asList(POLL_ANSWERS).contains(answerAndToken[0])) throw new Failure(404, "no such answer: " + parts[1]);
            answers.put(answerAndToken.length > 1 ? answerAndToken[1] : "", answerAndToken[0]);
        }
        Map<String, Object> counts = new LinkedHashMap<>();
        for (String answer : POLL_ANSWERS) counts.put(answer, answers.values().stream().filter(answer::equals).count());
        return counts;
    }

    private Schedule.Program eventOrNull(String eventId) {
        try {
            return schedule.event(Long.parseLong(eventId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> playlistJson(Schedule.Program program, boolean tablet) {
        return object("id", playlistId(program), "audioId", program.channel.id, "type", "offline",
                "title", program.show.title, "trans", tvizs(program, tablet));
    }

    /** An airing's tvizs, by the second of the airing they come at: what it is, a poll, what follows on the channel. */
    private List<Map<String, Object>> tvizs(Schedule.Program program, boolean tablet) {
        long length = program.finish - program.start;
        Catalog.Genre genre = catalog.genre(program.show.genre);
        List<Map<String, Object>> items = new ArrayList<>();

        String about = program.eventId + "-about";
        List<Object> aboutDivs = new ArrayList<>();
        aboutDivs.add(image(Catalog.picture(program.programId(), false), "0%", "0%", "100%", "55%", 0));
        aboutDivs.add(text("<b>" + program.show.title + "</b><br/>" + genre.name + ", " + program.channel.name + ", "
                + Schedule.format(program.start, "HH:mm") + "–" + Schedule.format(program.finish, "HH:mm"), "5%", "58%", "90%", "25%", 1, null));
        List<Schedule.Program> airings = schedule.airings(program.programId());
        airings.removeIf(p -> p.eventId == program.eventId);
        StringBuilder next = new StringBuilder("<b>Ещё покажут:</b>");
        for (Schedule.Program airing : airings.subList(0, Math.min(3, airings.size()))) {
            next.append("<br/>").append(Schedule.format(airing.start, "dd.MM HH:mm"));
        }
        if (airings.isEmpty()) next.append("<br/>не в эту неделю");
        aboutDivs.add(text("Когда ещё?", "30%", "86%", "40%", "10%", 1, object("type", "page", "page", "more")));
        List<Object> moreDivs = new ArrayList<>();
        moreDivs.add(text(next.toString(), "5%", "5%", "90%", "70%", 1, null));
        moreDivs.add(text("Назад", "30%", "86%", "40%", "10%", 1, object("type", "page", "page", "main")));
        items.add(tvizJson(about, program.show.title, program, 0, 60, tablet, page("main", aboutDivs, tablet), page("more", moreDivs, tablet)));

        String poll = program.eventId + "-poll";
        List<Object> question = new ArrayList<>();
        question.add(text("<b>Нравится «" + program.show.title + "»?</b>", "5%", "10%", "90%", "30%", 1, null));
        List<Object> results = new ArrayList<>();
        results.add(text("<b>Спасибо! Так ответили зрители:</b>", "5%", "10%", "90%", "30%", 1, null));
        String[] labels = {"Да", "Нет"};
        for (int i = 0; i < POLL_ANSWERS.length; i++) {
            String y = (45 + 20 * i) + "%";
            question.add(text(labels[i], "20%", y, "60%", "15%", 1, object("type", "page", "page", "results", "track", TRACK + poll + "/" + POLL_ANSWERS[i])));
            results.add(text(labels[i], "20%", y, "60%", "15%", 1, object("type", "none", "track", TRACK + poll + "/" + POLL_ANSWERS[i])));
        }
        items.add(tvizJson(poll, "Опрос", program, length / 3, 120, tablet, page("question", question, tablet), page("results", results, tablet)));

        List<Schedule.Program> following = schedule.between(program.channel, program.finish, program.finish + 1);
        if (!following.isEmpty()) {
            Schedule.Program then = following.get(0);
            String tv = Backend.GSON.toJson(object("i", then.channel.id, "t", then.channel.name, "pid", then.eventId));
            List<Object> nextDivs = new ArrayList<>();
            nextDivs.add(image(Catalog.picture(then.programId(), false), "0%", "0%", "100%", "55%", 0));
            nextDivs.add(text("<b>Далее на канале:</b><br/>" + Schedule.format(then.start, "HH:mm") + " " + then.show.title,
                    "5%", "58%", "90%", "25%", 1, null));
            nextDivs.add(text("Подробнее", "30%", "86%", "40%", "10%", 1, object("type", "card", "tv", tv)));
            items.add(tvizJson(program.eventId + "-next", "Далее на канале", program, length * 2 / 3, 60, tablet, page("main", nextDivs, tablet)));
        }
        return items;
    }

    private static Map<String, Object> tvizJson(String id, String title, Schedule.Program program, long start, int duration,
                                                boolean tablet, Object... pages) {
        return object("id", id, "title", title, "type", "tviz", "start", start, "duration", duration, "end", start + duration,
                "preview", Catalog.picture(program.programId(), false), "pages", Arrays.asList(pages));
    }

    /** A page in the design space of the device (1280x720 on a tablet, 800x800 on a phone). */
    private static Map<String, Object> page(String name, List<Object> divs, boolean tablet) {
        return object("name", name, "back", "", "w", tablet ? 1280 : 800, "h", tablet ? 720 : 800, "divs", divs);
    }

    private static Map<String, Object> image(String url, String x, String y, String w, String h, int z) {
        return object("type", "Image", "image", url, "x", x, "y", y, "w", w, "h", h, "zindex", z, "action", object("type", "none"));
    }

    private static Map<String, Object> text(String html, String x, String y, String w, String h, int z, Map<String, Object> action) {
        return object("type", "Text", "text", html, "x", x, "y", y, "w", w, "h", h, "zindex", z,
                "action", action != null ? action : object("type", "none"));
    }

    // ---- second screen

    /** {"news": [...]}: the next airings of the show of the airing pid, each announced a day ahead. */
    Object news(Request request) {
        Schedule.Program program = eventOrNull(request.get("pid", ""));
        if (program == null) throw new Failure(404, "no such program: " + request.get("pid"));
        long now = Schedule.now();
        List<Object> news = new ArrayList<>();
        for (Schedule.Program airing : schedule.airings(program.programId())) {
            long posted = airing.start - 24 * HOUR;
            if (posted > now) continue;
            news.add(object("id", "news-" + airing.eventId, "title", "«" + airing.show.title + "» " + Schedule.format(airing.start, "dd.MM в HH:mm"),
                    "description", "Смотрите «" + airing.show.title + "» на канале " + airing.channel.name + ".",
                    "image", Catalog.picture(airing.programId(), false), "link", Catalog.BASE + "/news/" + airing.eventId,
                    "pubDate", rfc3339(posted), "channel", object("title", airing.channel.name, "image", Catalog.logo(airing.channel.id, "black"))));
        }
        return object("news", news);
    }

    /** The announcements posted so far: one an hour before each airing of yesterday to a week ahead, newest first. */
    private List<Schedule.Program> announced(Catalog.Channel only, String words) {
        long now = Schedule.now();
        List<String> wanted = new ArrayList<>();
        if (words != null) {
            for (String word : words.split("\\s+OR\\s+|\\|+|,")) {
                if (!word.trim().isEmpty()) wanted.add(word.trim().toLowerCase(Locale.ROOT));
            }
        }
        List<Schedule.Program> found = new ArrayList<>();
        long from = Schedule.midnight(Schedule.today().minusDays(1));
        List<Schedule.Program> programs = only == null ? schedule.between(from, now + HOUR) : schedule.between(only, from, now + HOUR);
        for (Schedule.Program program : programs) {
            if (program.start - HOUR > now) continue;
            boolean matches = words == null;
            for (String word : wanted) matches |= program.show.title.toLowerCase(Locale.ROOT).contains(word);
            if (matches) found.add(program);
        }
        found.sort(Comparator.comparingLong((Schedule.Program p) -> -p.start).thenComparingInt(p -> p.channel.id));
        return found.subList(0, Math.min(20, found.size()));
    }

    private Catalog.Channel channelOf(String account) {
        String digits = account == null ? "" : account.replaceAll("\\D", "");
        Catalog.Channel channel = digits.isEmpty() ? null : catalog.channel(Integer.parseInt(digits));
        if (channel == null) throw new Failure(404, "no such account: " + account);
        return channel;
    }

    private static String account(Catalog.Channel channel) {
        return "channel" + channel.id;
    }

    private Map<String, Object> tweet(Schedule.Program program) {
        return object("id", program.eventId, "text", "«" + program.show.title + "» в " + Schedule.format(program.start, "HH:mm")
                        + " на канале " + program.channel.name + " " + Catalog.BASE + "/program/" + program.programId(),
                "created_at", TWITTER_TIME.format(Instant.ofEpochSecond(program.start - HOUR).atOffset(ZoneOffset.UTC)),
                "user", object("name", program.channel.name, "screen_name", account(program.channel),
                        "profile_image_url", Catalog.logo(program.channel.id, "black")),
                "entities", object("media", Arrays.asList(object("media_url", Catalog.picture(program.programId(), false)))));
    }

    /** {"content": {"statuses": [...]}}: the tweets holding any of the words of q ("a OR b"). */
    Object tweetsFound(Request request) {
        List<Object> statuses = new ArrayList<>();
        for (Schedule.Program program : announced(null, request.get("q", ""))) statuses.add(tweet(program));
        return object("content", object("statuses", statuses));
    }

    /** {"content": [...]}: the latest tweets of a channel's account. */
    Object tweetsOfUser(Request request) {
        List<Object> statuses = new ArrayList<>();
        for (Schedule.Program program : announced(channelOf(request.get("screen_name")), null)) statuses.add(tweet(program));
        return object("content", statuses);
    }

    private Map<String, Object> post(Schedule.Program program) {
        String created = String.valueOf(program.start - HOUR);
        return object("id", "ig" + program.eventId, "created_time", created,
                "user", object("username", account(program.channel), "profile_picture", Catalog.logo(program.channel.id, "black")),
                "caption", object("text", "#" + program.show.title.replaceAll("[^\\p{L}\\p{N}]", "") + " в " + Schedule.format(program.start, "HH:mm"),
                        "created_time", created),
                "images", object("standard_resolution", object("url", Catalog.picture(program.programId(), false))));
    }

    /** {"content": {"data": [...]}}: the posts whose show's title holds the tag. */
    Object postsTagged(Request request) {
        List<Object> data = new ArrayList<>();
        for (Schedule.Program program : announced(null, request.get("tag", ""))) data.add(post(program));
        return object("content", object("data", data));
    }

    /** {"content": {"data": [...]}}: the latest posts of a channel's account. */
    Object postsOfUser(Request request) {
        List<Object> data = new ArrayList<>();
        for (Schedule.Program program : announced(channelOf(request.get("id")), null)) data.add(post(program));
        return object("content", object("data", data));
    }

    /** YouTube's search answer {"items": [{id: {videoId}, snippet: {...}}]}: by words (q, "a|b") or of a channel (channelId). */
    Object videos(Request request) {
        if (request.get("key", "").isEmpty()) throw new Failure(403, "no API key");
        String channel = request.get("channelId");
        List<Schedule.Program> programs = channel != null ? announced(channelOf(channel), null) : announced(null, request.get("q", ""));
        int max = request.getInt("maxResults", 5);
        List<Object> items = new ArrayList<>();
        for (Schedule.Program program : programs.subList(0, Math.min(max, programs.size()))) {
            items.add(object("kind", "youtube#searchResult", "id", object("kind", "youtube#video", "videoId", "v" + program.eventId),
                    "snippet", object("publishedAt", rfc3339(program.start - HOUR), "channelId", "UC" + account(program.channel),
                            "title", "«" + program.show.title + "» — анонс", "description",
                            "Смотрите в " + Schedule.format(program.start, "HH:mm") + " на канале " + program.channel.name,
                            "thumbnails", object("high", object("url", Catalog.picture(program.programId(), false), "width", 480, "height", 360)),
                            "channelTitle", program.channel.name)));
        }
        return object("kind", "youtube#searchListResponse", "items", items);
    }

    /** The logos of the social services, plain squares. */
    Object socialLogo(Request request) {
        return Reply.bytes("image/png", Png.solid(100, 100, Png.colour(Math.floorMod(request.path.hashCode(), 360), 0.7f)));
    }

    private static String rfc3339(long seconds) {
        return DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochSecond(seconds));
    }
}
