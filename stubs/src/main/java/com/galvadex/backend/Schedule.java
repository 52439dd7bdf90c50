/*
 * Stand-in schedule of the app's backend (part of the backend stand-in, see Backend): every channel's programs, day
 * by day in the server's time zone (Moscow, UTC+3), from yesterday to a week ahead of the day asked. A day's programs
 * follow one another from midnight to midnight, drawn from the channel's shows by a generator seeded with the
 * channel and the date, so the same channel and date always give the same programs. An event id tells its day,
 * channel and place in the day.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Schedule {

    static final ZoneOffset ZONE = ZoneOffset.ofHours(3);
    private static final long FIRST_DAY = LocalDate.of(2025, 1, 1).toEpochDay();
    private static final long DAY_IDS = 1_000_000L;

    static final class Program {
        final long eventId;
        final Catalog.Channel channel;
        final Catalog.Show show;
        final long start;
        final long finish;
        final boolean premiere;

        Program(long eventId, Catalog.Channel channel, Catalog.Show show, long start, long finish, boolean premiere) {
            this.eventId = eventId;
            this.channel = channel;
            this.show = show;
            this.start = start;
            this.finish = finish;
            this.premiere = premiere;
        }

        /** The show on this channel, the same for each of its airings. */
        long programId() {
            return channel.id * 1000L + show.index;
        }
    }

    private final Catalog catalog;

    Schedule(Catalog catalog) {
        this.catalog = catalog;
    }

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static long now() {
        return LocalDateTime.now(ZONE).toEpochSecond(ZONE);
    }

    static long midnight(LocalDate day) {
        return day.atStartOfDay().toEpochSecond(ZONE);
    }

    static LocalDate dayOf(long seconds) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZONE).toLocalDate();
    }

    static String format(long seconds, String pattern) {
        return LocalDateTime.ofEpochSecond(seconds, 0, ZONE).format(DateTimeFormatter.ofPattern(pattern));
    }

    /** The days the server has: yesterday to a week ahead. */
    static List<LocalDate> days() {
        List<LocalDate> days = new ArrayList<>();
        for (int i = -1; i <= 7; i++) days.add(today().plusDays(i));
        return days;
    }

    static boolean served(LocalDate day) {
        return !day.isBefore(today().minusDays(1)) && !day.isAfter(today().plusDays(7));
    }

    /** One channel's programs of one day, midnight to midnight. */
    List<Program> day(Catalog.Channel channel, LocalDate day) {
        List<Program> programs = new ArrayList<>();
        if (!served(day)) return programs;
        Random random = new Random(channel.id * 1_000_003L + day.toEpochDay());
        List<Catalog.Show> pool = catalog.showsOf(channel);
        long end = midnight(day.plusDays(1));
        int index = 0;
        for (long start = midnight(day); start < end; index++) {
            Catalog.Show show = pool.get(random.nextInt(pool.size()));
            boolean premiere = random.nextInt(4) == 0 && catalog.genre(show.genre).type <= 2;
            long finish = Math.min(end, start + show.minutes * 60L);
            long eventId = (day.toEpochDay() - FIRST_DAY) * DAY_IDS + channel.id * 1000L + index;
            programs.add(new Program(eventId, channel, show, start, finish, premiere));
            start = finish;
        }
        return programs;
    }

    /** One channel's programs that run between two times (seconds). */
    List<Program> between(Catalog.Channel channel, long from, long to) {
        List<Program> programs = new ArrayList<>();
        for (LocalDate day = dayOf(from); !day.isAfter(dayOf(to)); day = day.plusDays(1)) {
            for (Program program : day(channel, day)) {
                if (program.finish > from && program.start < to) programs.add(program);
            }
        }
        return programs;
    }

    /** Every channel's programs that run between two times, channel by channel. */
    List<Program> between(long from, long to) {
        List<Program> programs = new ArrayList<>();
        for (Catalog.Channel channel : catalog.channels) programs.addAll(between(channel, from, to));
        return programs;
    }

    /** The program with this event id, or null. */
    Program event(long eventId) {
        LocalDate day = LocalDate.ofEpochDay(FIRST_DAY + eventId / DAY_IDS);
        Catalog.Channel channel = catalog.channel((int) (eventId % DAY_IDS / 1000));
        if (channel == null) return null;
        for (Program program : day(channel, day)) {
            if (program.eventId == eventId) return program;
        }
        return null;
    }

    /** The next airings of a show (program id), from now on. */
    List<Program> airings(long programId) {
        Catalog.Channel channel = catalog.channel((int) (programId / 1000));
        List<Program> programs = new ArrayList<>();
        if (channel == null) return programs;
        for (Program program : between(channel, now(), midnight(today().plusDays(8)))) {
            if (program.programId() == programId) programs.add(program);
        }
        return programs;
    }

    Map<String, Object> json(Program program) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        return object("event_id", program.eventId, "program_id", program.programId(), "entity_id", program.programId(),
                "title", program.show.title, "image", Catalog.picture(program.programId(), false),
                "image_s", Catalog.picture(program.programId(), true), "channel_id", program.channel.id,
                "channel_name", program.channel.name, "genre_id", genre.id, "genre_type", genre.type, "count", 1,
                "is_offline", 0, "time_start", program.start, "time_finish", program.finish,
                "logo_black", Catalog.logo(program.channel.id, "black"), "logo_white", Catalog.logo(program.channel.id, "white"),
                "premiere", program.premiere ? 1 : 0, "live", program.show.live ? 1 : 0);
    }

    List<Object> json(List<Program> programs) {
        List<Object> list = new ArrayList<>();
        for (Program program : programs) list.add(json(program));
        return list;
    }

    /** A premiere's answer: a premiere program with its id as the premiere id. */
    Map<String, Object> premiereJson(Program program, int position, boolean notification) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        long now = now();
        return object("premiere_id", (int) program.eventId, "title", program.show.title, "position", position,
                "program_id", (int) program.programId(), "time_start", program.start, "channel", program.channel.name,
                "genre", genre.name, "image", Catalog.picture(program.programId(), false),
                "image_s", Catalog.picture(program.programId(), true), "url", Catalog.BASE + "/premiere/" + program.eventId,
                "channel_id", program.channel.id, "subtitle", genre.name + ", " + program.channel.name,
                "genre_id", genre.id, "genre_type", genre.type, "year", 2000 + (int) (program.programId() % 25),
                "country", "Россия", "pg", "12+", "premiere_is_going", program.start <= now && now < program.finish ? 1 : 0,
                "notification", notification ? 1 : 0);
    }
}
