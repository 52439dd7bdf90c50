/*
 * Stand-in for the php content server of the oldest generation (com.galvadex.telefm.TeleFMReceiver, the root
 * package's screens and the old widget; part of the backend stand-in, see Backend), on the hosts those files name at
 * port 22222: the channel list and channel info, a channel's day of programs and one program's details, program
 * search, the server's time, the search words, suggested cities and the city's channel map, the rating messages, and
 * the channel logos and screenshots. Answers come from the stand-in's Catalog and Schedule in the JSON shapes the
 * app parses: channels, programs and lists keyed by id or by their position ("0", "1", ...).
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Reply;
import com.galvadex.backend.Backend.Request;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class V0Api {

    private static final String PHP = "/searchcontent/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** Cities: hours from the server's (Moscow) time, and population in thousands, by Catalog city id. */
    private static final int[][] CITY_ZONE_AND_POPULATION = {{0, 0}, {0, 12600}, {0, 5400}, {4, 1600}, {2, 1500}};

    private final Catalog catalog;
    private final Schedule schedule;

    V0Api(Catalog catalog) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        Backend.route("content.media-host.example" + PHP + "get_channel_info.php", this::channelInfo);
        Backend.route("content.media-host.example" + PHP + "get_rate_msg.php", this::rateMessages);
        Backend.route("content.listings.example" + PHP + "content_listview.php", this::listView);
        Backend.route("content.listings.example" + PHP + "get_search_program_info.php", this::search);
        Backend.route("content.listings.example" + PHP + "get_channel_city_map_list.php", this::channelCityMap);
        Backend.route("content.tvguide-service.example" + PHP + "messages/now.php", this::now);
        Backend.route("content.tvguide-service.example" + PHP + "get_search_fts_words.php", this::searchWords);
        Backend.route("content.tvservice.example" + PHP + "get_suggested_cities_list.php", this::cities);
        Backend.route("content.tvguide.example" + PHP + "get_tv_image.php", this::screenshot);
        for (String host : new String[]{"content.tvguide.example", "content.media.example", "content.media-service.example"}) {
            Backend.route(host + PHP + "gfx/", this::logo);
        }
    }

    /** i=-4: every channel and the category table "cc"; i=N: the channel; p&i=N: what it airs now. */
    Object channelInfo(Request request) {
        int id = request.getInt("i", 0);
        if (id == -4) {
            Map<String, Object> list = new LinkedHashMap<>();
            for (Catalog.Channel channel : catalog.channels) {
                list.put(String.valueOf(channel.id), List.of(channel.name, icon(channel), 1, channel.category, 0));
            }
            List<Object> categories = new ArrayList<>();
            categories.add(List.of("", 0));
            for (Catalog.Category category : catalog.categories) {
                categories.add(List.of(category.name, categories.size()));
            }
            list.put("cc", categories);
            return list;
        }
        Catalog.Channel channel = channel(id);
        if (!request.params.containsKey("p")) return object("ch", channel.name, "icon", icon(channel));
        long now = Schedule.now();
        Schedule.Program program = schedule.between(channel, now, now + 1).get(0);
        return object("prg", program.show.title, "date", Schedule.format(program.start, "HH:mm"),
                "tag", "#" + channel.name.replace(" ", ""), "ch", channel.name, "t", 1,
                "pdate", Schedule.dayOf(program.start).format(DAY), "ev", String.valueOf(program.eventId));
    }

    /** For each mark 1..5, the messages a rating with that mark may be sent with. */
    Object rateMessages(Request request) {
        Map<String, Object> messages = new LinkedHashMap<>();
        String[] marks = {"никуда не годится", "так себе", "неплохо", "хорошо", "отлично"};
        for (int mark = 1; mark <= 5; mark++) {
            messages.put(String.valueOf(mark), List.of("Моя оценка: " + mark + " из 5, " + marks[mark - 1], "Ставлю " + mark + " из 5"));
        }
        return messages;
    }

    /**
     * i=channel&t=yyyyMMdd: the day's programs (05:00 to 05:00) by position; with ev, that program's details; with s&w (the widget),
     * the channel's logo "i", "oim" (the channel has screenshots) and the programs' pictures.
     */
    Object listView(Request request) {
        Catalog.Channel channel = channel(request.getInt("i", 0));
        if (request.params.containsKey("ev")) {
            Schedule.Program program = schedule.event(request.getLong("ev", 0));
            if (program == null || program.channel != channel) throw new Backend.Failure(404, "no such event");
            Map<String, Object> details = entry(program);
            Catalog.Genre genre = catalog.genre(program.show.genre);
            details.put("image", Catalog.picture(program.programId(), false));
            details.put("type_str", genre.name);
            details.put("country", "Россия");
            details.put("year", 2000 + (int) (program.programId() % 25));
            details.put("humans", List.of(object("amp", 1, "name", "Ведущий канала " + channel.name)));
            return object("i", icon(channel), "title", channel.name, "slogan", category(channel), "0", details);
        }
        LocalDate day = LocalDate.parse(request.get("t", Schedule.today().format(DAY)), DAY);
        boolean widget = request.params.containsKey("w");
        Map<String, Object> list = new LinkedHashMap<>();
        if (widget) {
            list.put("i", icon(channel));
            list.put("oim", 1);
        }
        // the app's days change at 05:00 (its schedule pages and widget look the small hours up in the day before)
        for (Schedule.Program program : schedule.between(channel, Schedule.midnight(day) + 5 * 3600, Schedule.midnight(day.plusDays(1)) + 5 * 3600)) {
            Map<String, Object> entry = entry(program);
            if (widget) {
                entry.put("image", Catalog.picture(program.programId(), false));
                entry.put("image_s", Catalog.picture(program.programId(), true));
            }
            list.put(String.valueOf(list.size() - (widget ? 2 : 0)), entry);
        }
        return list;
    }

    /** s=words: the programs from now to a week ahead whose title holds the words, by position. */
    Object search(Request request) {
        String words = request.get("s", "").toLowerCase(Locale.ROOT);
        Map<String, Object> found = new LinkedHashMap<>();
        if (words.isEmpty()) return found;
        for (Schedule.Program program : schedule.between(Schedule.now(), Schedule.midnight(Schedule.today().plusDays(8)))) {
            if (!program.show.title.toLowerCase(Locale.ROOT).contains(words)) continue;
            Map<String, Object> entry = entry(program);
            entry.put("ch", program.channel.id);
            entry.put("icon", icon(program.channel));
            entry.put("path", "telefm://progdetails/" + Schedule.dayOf(program.start).format(DAY) + "/" + program.channel.id + "/" + program.eventId);
            found.put(String.valueOf(found.size()), entry);
        }
        return found;
    }

    /** The city's own numbers for channels: every city here receives the channels under their own ids. */
    Object channelCityMap(Request request) {
        return object("map", new LinkedHashMap<String, Object>());
    }

    Object now(Request request) {
        long now = Schedule.now();
        return object("timestamp_gmt", now, "now", Schedule.format(now, "yyyy-MM-dd HH:mm:ss"));
    }

    /** The words program search suggests: the titles of the shows. */
    Object searchWords(Request request) {
        List<Object> words = new ArrayList<>();
        for (Catalog.Show show : catalog.shows) words.add(show.title);
        return object("words", words);
    }

    /** tz=hours from the server's time: the cities there, each [population, name]; tz=100: every city. */
    Object cities(Request request) {
        int zone = request.getInt("tz", 100);
        Map<String, Object> cities = new LinkedHashMap<>();
        for (Catalog.City city : catalog.cities) {
            int[] zoneAndPopulation = CITY_ZONE_AND_POPULATION[city.id];
            if (zone == 100 || zoneAndPopulation[0] == zone) {
                cities.put(String.valueOf(city.id), List.of(zoneAndPopulation[1], city.name));
            }
        }
        return object("cities", cities);
    }

    /** A frame of the channel's air: a picture in the channel's own colour. */
    Object screenshot(Request request) {
        Catalog.Channel channel = channel(request.getInt("i", 0));
        return Reply.bytes("image/png", Png.solid(320, 180, Png.colour(channel.id * 24 % 360, 0.6f)));
    }

    /** gfx/32/32/N.png, gfx/48/48/N.png: channel N's logo at that size. */
    Object logo(Request request) {
        String[] parts = request.path.split("/");
        int size = parts.length > 4 && parts[3].matches("\\d+") ? Integer.parseInt(parts[3]) : 48;
        int channel = Integer.parseInt(parts[parts.length - 1].replaceAll("\\D", "").isEmpty() ? "0" : parts[parts.length - 1].replaceAll("\\D", ""));
        return Reply.bytes("image/png", Png.solid(size, size, Png.colour(channel * 24 % 360, 0.8f)));
    }

    private Catalog.Channel channel(int id) {
        Catalog.Channel channel = catalog.channel(id);
        if (channel == null) throw new Backend.Failure(404, "no such channel: " + id);
        return channel;
    }

    private static String icon(Catalog.Channel channel) {
        return "/" + channel.id + ".png";
    }

    private String category(Catalog.Channel channel) {
        for (Catalog.Category category : catalog.categories) {
            if (category.id == channel.category) return category.name;
        }
        return "";
    }

    /** A program as the lists carry it; flag is the app's program type of the show's genre. */
    private Map<String, Object> entry(Schedule.Program program) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        int[] flags = {0, 1, 2, 3, 4, 5, 20, 10, 10};
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("ev", program.eventId);
        entry.put("title", program.show.title);
        entry.put("subtitle", genre.name);
        entry.put("flag", flags[genre.type]);
        entry.put("star", program.premiere ? 1 : 0);
        entry.put("start_ts", program.start);
        entry.put("finish_ts", program.finish);
        entry.put("info", program.show.title + ": " + genre.name.toLowerCase(Locale.ROOT) + " на канале " + program.channel.name
                + ", " + program.show.minutes + " мин.");
        return entry;
    }
}
