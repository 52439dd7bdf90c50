/*
 * Stand-in for the older generation's (v1) servers of the program screens (part of the backend stand-in, see Backend),
 * as program.ProgramInfoActivity, program.api.ProgramManager, program.schedule.ProgramScheduleFragment,
 * program.MomentShotFragment, popular.PopularActivity and CardFragment, mychanal.MyChanalActivity and
 * interesting.InterestingDataManager call them, and the channel logos of mychanal.MyChannelGridAdapter. Answers are computed from Catalog and Schedule in the forms the
 * clients read: a program's "pid" and "eid" are its airing (Schedule's event id), its "ppid" the show on its channel
 * (Schedule's program id), times are in seconds. Two paths are shared with other parts: get_schedule.php (now=1 is
 * V1BaseApi's) and get_search_program.php (V1AlarmsSearchApi's); this class answers the requests its clients make
 * there and hands the others on to the handler registered before it.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Handler;
import com.galvadex.backend.Backend.Reply;
import com.galvadex.backend.Backend.Request;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class V1ProgramApi {

    private static final int HOUR = 3600;
    /** Popular pages (CardFragment.Page, the popular spinner): on air now, starting within 3 hours, later. */
    private static final int NOW = 0;
    private static final int NEAREST = 1;
    private static final int SOON = 2;
    /** Cards of a popular page or of an interesting period at most. */
    private static final int LIMIT = 8;

    private final Catalog catalog;
    private final Schedule schedule;

    V1ProgramApi(Catalog catalog) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        wrap("content.schedule-service.example/get_schedule.php", this::schedule);
        wrap("content.example/get_search_program.php", this::similar);
        Backend.route("api.example/api/popular/", this::popular);
        Backend.route("creator.tvguide.example/api/popular/", this::popular);
        Backend.route("content-api.example/get_recommendation.php", this::recommendations);
        Backend.route("content.tvguide.example/get_recommendation.php", this::recommendations);
        Backend.route("content.tvguide.example/client/favorites/", this::favourites);
        Backend.route("content.tvguide.example/client/popular/", this::interesting);
        Backend.route("content.screenshots.example/get_tv_image.php", this::screenshot);
        Backend.route("content.example/searchcontent/gfx/", this::channelIcon);
    }

    /** A handler of this class that answers null hands the request on to the one registered before it. */
    private static void wrap(String path, Handler handler) {
        Handler before = Backend.handler(path);
        Backend.route(path, request -> {
            Object answer = handler.handle(request);
            if (answer != null) return answer;
            if (before == null) throw new Failure(404, "not served: " + request.path);
            return before.handle(request);
        });
    }

    /**
     * get_schedule.php: days=&i=&t=yyyyMMdd, the channel's programs of those days from t, as {channel: {channel
     * fields, "0": program, "1": ...}}; i=&pid= or i=&eid=, one airing's details. Other requests (now=1) go on.
     */
    Object schedule(Request request) {
        if (request.get("days") != null) {
            Catalog.Channel channel = catalog.channel(request.getInt("i", 0));
            if (channel == null) return object("nodata", 1);
            LocalDate from;
            try {
                from = LocalDate.parse(request.get("t", Schedule.today().format(DateTimeFormatter.BASIC_ISO_DATE)),
                        DateTimeFormatter.BASIC_ISO_DATE);
            } catch (DateTimeParseException e) {
                throw new Failure(400, "bad t: " + request.get("t"));
            }
            Map<String, Object> day = channelJson(channel);
            int index = 0;
            for (int i = 0; i < request.getInt("days", 1); i++) {
                for (Schedule.Program program : schedule.day(channel, from.plusDays(i))) {
                    day.put(String.valueOf(index++), program(program));
                }
            }
            if (index == 0) return object("nodata", 1);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put(String.valueOf(channel.id), day);
            return answer;
        }
        long airing = request.getLong("pid", request.getLong("eid", -1));
        if (airing == -1 || request.get("now") != null) return null;
        Schedule.Program program = schedule.event(airing);
        return program == null ? object("nodata", 1) : details(program);
    }

    /**
     * get_search_program.php?pid=&sm=&limit=: for each airing, the airings of its show: p the last ones before now,
     * n those from now on, f those starting after today; {airing: [program, ...]}. Other requests go on.
     */
    Object similar(Request request) {
        String mode = request.get("sm");
        if (mode == null) return null;
        int limit = request.getInt("limit", 7);
        long now = Schedule.now();
        long tomorrow = Schedule.midnight(Schedule.today().plusDays(1));
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String id : request.get("pid", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            Schedule.Program airing = schedule.event(Long.parseLong(id.trim()));
            if (airing == null) continue;
            List<Schedule.Program> week = new ArrayList<>();
            for (Schedule.Program program : schedule.between(airing.channel, Schedule.midnight(Schedule.today().minusDays(1)),
                    Schedule.midnight(Schedule.today().plusDays(8)))) {
                if (program.programId() != airing.programId()) continue;
                if ("p".equals(mode) ? program.finish <= now : "f".equals(mode) ? program.start >= tomorrow : program.finish > now) {
                    week.add(program);
                }
            }
            if ("p".equals(mode)) week.sort(Comparator.comparingLong((Schedule.Program p) -> -p.start));
            List<Object> programs = new ArrayList<>();
            for (Schedule.Program program : week.subList(0, Math.min(limit, week.size()))) programs.add(program(program));
            answer.put(id.trim(), programs);
        }
        return answer.isEmpty() ? object("nodata", 1) : answer;
    }

    /** api/popular/{1 phone, 2 tablet}[/{page}/1]: the banners of the popular pages (the first program of each page). */
    Object popular(Request request) {
        String[] parts = request.path.substring("/api/popular/".length()).split("/");
        List<Object> banners = new ArrayList<>();
        for (int page = NOW; page <= SOON; page++) {
            if (parts.length > 1 && !parts[1].equals(String.valueOf(page))) continue;
            List<Schedule.Program> programs = page(page);
            if (!programs.isEmpty()) banners.add(banner(programs.get(0), page));
        }
        return object("vizitka", new ArrayList<>(), "banner", banners);
    }

    /** get_recommendation.php?m=page: the page's programs as {"0": program, "1": ...}. */
    Object recommendations(Request request) {
        int page = request.getInt("m", NOW);
        if (page < NOW || page > SOON) throw new Failure(400, "bad m: " + page);
        Map<String, Object> answer = new LinkedHashMap<>();
        for (Schedule.Program program : page(page)) answer.put(String.valueOf(answer.size()), program(program));
        return answer;
    }

    /** client/favorites/?ppid=&time=past|now|future: the shows' airings that ended, that are on air, that are to come. */
    Object favourites(Request request) {
        List<Long> shows = new ArrayList<>();
        for (String id : request.get("ppid", "").split(",")) {
            if (!id.trim().isEmpty()) shows.add(Long.parseLong(id.trim()));
        }
        String time = request.get("time", "future");
        long now = Schedule.now();
        List<Object> favourites = new ArrayList<>();
        for (Schedule.Program program : schedule.between(Schedule.midnight(Schedule.today().minusDays(1)),
                Schedule.midnight(Schedule.today().plusDays(8)))) {
            if (!shows.contains(program.programId())) continue;
            boolean past = program.finish <= now;
            boolean onAir = program.start <= now && now < program.finish;
            if ("past".equals(time) ? past : "now".equals(time) ? onAir : program.start > now) favourites.add(program(program));
        }
        return object("favorites", favourites);
    }

    /**
     * client/popular/: the interesting screen: "Самое" (the premieres and live shows) and one genre per genre type,
     * each with the periods now, later today and tomorrow; the premiere banner of "Самое".
     */
    Object interesting(Request request) {
        long now = Schedule.now();
        long tomorrow = Schedule.midnight(Schedule.today().plusDays(1));
        long after = Schedule.midnight(Schedule.today().plusDays(2));
        List<Schedule.Program> programs = schedule.between(now, after);
        programs.sort(Comparator.comparingLong((Schedule.Program p) -> p.start).thenComparingInt(p -> p.channel.id));
        List<Object> genres = new ArrayList<>();
        genres.add(genre(0, "Самое", "Самое интересное", programs, now, tomorrow, after, -1));
        for (Catalog.GenreType type : catalog.genreTypes) {
            genres.add(genre(type.id, type.name, type.filterName, programs, now, tomorrow, after, type.id));
        }
        List<Object> banners = new ArrayList<>();
        for (Schedule.Program program : programs) {
            if (program.premiere && program.start > now) {
                banners.add(banner(program, NOW));
                break;
            }
        }
        return object("genres", genres, "banners", banners);
    }

    /** get_tv_image.php?i=channel&d=shot: a frame of the channel's air, a picture of the channel's colour. */
    Object screenshot(Request request) {
        int channel = request.getInt("i", 0);
        int shot = request.getInt("d", 0);
        return Reply.bytes("image/png", Png.solid(320, 180, Png.colour(channel * 24 % 360, 0.4f + shot % 5 * 0.1f)));
    }

    /** searchcontent/gfx/icons/{name}: my channel's channel logos, a picture of the colour of the channel the name starts with. */
    Object channelIcon(Request request) {
        String name = request.path.substring(request.path.lastIndexOf('/') + 1);
        String digits = name.replaceFirst("^(\\d*).*", "$1");
        int channel = digits.isEmpty() ? 0 : Integer.parseInt(digits);
        return Reply.bytes("image/png", Png.solid(48, 48, Png.colour(channel * 24 % 360, 0.8f)));
    }

    private Map<String, Object> genre(int id, String name, String menu, List<Schedule.Program> programs, long now,
                                      long tomorrow, long after, int type) {
        String[] periods = {"Сейчас", "Сегодня", "Завтра"};
        long[][] bounds = {{now, now}, {now + 1, tomorrow}, {tomorrow, after}};
        List<Object> periodList = new ArrayList<>();
        for (int i = 0; i < periods.length; i++) {
            List<Object> list = new ArrayList<>();
            for (Schedule.Program program : programs) {
                boolean inType = type == -1 ? program.premiere || program.show.live : catalog.genre(program.show.genre).type == type;
                boolean inPeriod = i == 0 ? program.start <= now && now < program.finish
                        : program.start >= bounds[i][0] && program.start < bounds[i][1];
                if (inType && inPeriod && list.size() < LIMIT) list.add(program(program));
            }
            if (!list.isEmpty()) periodList.add(object("name", periods[i], "programs", list));
        }
        return object("id", id, "name", name, "name_menu", menu, "name_schedule", menu, "is_default", type == -1 ? 1 : 0,
                "periods", periodList);
    }

    /** A popular page's programs: the premieres and live shows first, one program of a channel. */
    private List<Schedule.Program> page(int page) {
        long now = Schedule.now();
        List<Schedule.Program> found = new ArrayList<>();
        for (Catalog.Channel channel : catalog.channels) {
            for (Schedule.Program program : schedule.between(channel, now, now + 24 * HOUR)) {
                boolean onAir = program.start <= now;
                boolean nearest = !onAir && program.start < now + 3 * HOUR;
                if (page == NOW ? onAir : page == NEAREST ? nearest : !onAir && !nearest) {
                    found.add(program);
                    break;
                }
            }
        }
        found.sort(Comparator.comparingInt((Schedule.Program p) -> p.premiere || p.show.live ? 0 : 1)
                .thenComparingLong(p -> p.start).thenComparingInt(p -> p.channel.id));
        return found.subList(0, Math.min(LIMIT, found.size()));
    }

    private Map<String, Object> banner(Schedule.Program program, int page) {
        List<Integer> tabs = new ArrayList<>();
        tabs.add(page);
        return object("id", (int) program.eventId, "name", (program.premiere ? "Премьера: " : "") + program.show.title,
                "img", Catalog.picture(program.programId(), false), "url", Catalog.BASE + "/premiere/" + program.eventId,
                "size", 1, "position", 0, "link_type", 1, "link_program_id", (int) program.eventId,
                "link_program_date", program.start, "link_program_end", program.finish, "link_channel_id", program.channel.id,
                "link_program_title", program.show.title, "tab", tabs);
    }

    private Map<String, Object> channelJson(Catalog.Channel channel) {
        return object("i", channel.id, "ct", channel.name, "chd", channel.hd ? 1 : 0,
                "logo_white", Catalog.logo(channel.id, "white"), "logo_black", Catalog.logo(channel.id, "black"));
    }

    /** A program as the v1 clients read it: JSONParser and ProgramItem (short keys) and ProgramInfo through Gson. */
    private Map<String, Object> program(Schedule.Program program) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        Map<String, Object> json = channelJson(program.channel);
        json.putAll(object("pid", program.eventId, "eid", program.eventId, "ppid", program.programId(),
                "title", program.show.title, "t", program.show.title, "st", genre.name, "ts", program.start,
                "tf", program.finish, "pd", Schedule.format(program.start - 5 * HOUR, "yyyy-MM-dd"),
                "f", programType(genre.type), "info", genre.name + ", " + program.channel.name,
                "image", Catalog.picture(program.programId(), false), "pim", Catalog.picture(program.programId(), true),
                "piml", Catalog.picture(program.programId(), false), "pl", V1TvizApi.playlistId(program),
                "oim", program.show.live ? 1 : 0));
        return json;
    }

    /** An airing's details for the program card: its program fields with the genre's name, the year and the text. */
    private Map<String, Object> details(Schedule.Program program) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        Map<String, Object> json = program(program);
        json.put("tps", catalog.genreTypes.get(genre.type - 1).name + ", " + genre.name);
        json.put("year", String.valueOf(2000 + program.programId() % 25));
        json.put("info", "«" + program.show.title + "» — " + genre.name.toLowerCase() + " на канале «" + program.channel.name
                + "»" + (program.show.live ? ", в прямом эфире" : "") + (program.premiere ? ". Премьера" : "") + ". "
                + program.show.minutes + " мин.");
        return json;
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
}
