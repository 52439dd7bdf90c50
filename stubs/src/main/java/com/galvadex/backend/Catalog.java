/*
 * Stand-in data of the app's backend (part of the backend stand-in, see Backend): its cities, channel categories,
 * channels, genres, the shows that fill each channel's schedule, the TV providers with their packages, and the
 * partners who sell channel packages. Each is a small fixed table; the answers are computed from them.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    static final String BASE = "https://content.backend.example";

    static final class City {
        final int id;
        final String name;

        City(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Category {
        final int id;
        final String name;
        final boolean isDefault;

        Category(int id, String name, boolean isDefault) {
            this.id = id;
            this.name = name;
            this.isDefault = isDefault;
        }
    }

    static final class GenreType {
        final int id;
        final String name;
        final String filterName;
        final String color;

        GenreType(int id, String name, String filterName, String color) {
            this.id = id;
            this.name = name;
            this.filterName = filterName;
            this.color = color;
        }
    }

    static final class Genre {
        final int id;
        final String name;
        final int type;

        Genre(int id, String name, int type) {
            this.id = id;
            this.name = name;
            this.type = type;
        }
    }

    /** A show: its title, genre and length in minutes; live shows go out live. */
    static final class Show {
        final int index;
        final String title;
        final int genre;
        final int minutes;
        final boolean live;

        Show(int index, String title, int genre, int minutes, boolean live) {
            this.index = index;
            this.title = title;
            this.genre = genre;
            this.minutes = minutes;
            this.live = live;
        }
    }

    static final class Channel {
        final int id;
        final String name;
        final int category;
        final boolean hd;
        /** Genre types of the shows it airs. */
        final int[] genreTypes;

        Channel(int id, String name, int category, boolean hd, int... genreTypes) {
            this.id = id;
            this.name = name;
            this.category = category;
            this.hd = hd;
            this.genreTypes = genreTypes;
        }
    }

    static final class Pack {
        final int id;
        final String name;
        final int[] channels;

        Pack(int id, String name, int... channels) {
            this.id = id;
            this.name = name;
            this.channels = channels;
        }
    }

    static final class Provider {
        final int id;
        final String name;
        final Pack[] packages;

        Provider(int id, String name, Pack... packages) {
            this.id = id;
            this.name = name;
            this.packages = packages;
        }
    }

    final List<City> cities = Arrays.asList(
            new City(1, "Москва"), new City(2, "Санкт-Петербург"), new City(3, "Новосибирск"), new City(4, "Екатеринбург"));

    /** "Все" (every channel) has id 0, the id the app's channel lists take for all categories. */
    final List<Category> categories = Arrays.asList(
            new Category(0, "Все", false), new Category(2, "Эфирные", true), new Category(3, "Кино", false),
            new Category(4, "Спорт", false), new Category(5, "Детские", false), new Category(6, "Познавательные", false),
            new Category(7, "Новости", false), new Category(8, "Музыкальные", false));

    /** Types 1-5 are the ones the app draws (its GenreHelper: film, series, sports, news, kids) and filters by;
     *  6-8 have no colour and are sent with is_filter 0. */
    final List<GenreType> genreTypes = Arrays.asList(
            new GenreType(1, "Фильм", "Фильмы", "#e57373"), new GenreType(2, "Сериал", "Сериалы", "#64b5f6"),
            new GenreType(3, "Спорт", "Спорт", "#81c784"), new GenreType(4, "Новости", "Новости", "#90a4ae"),
            new GenreType(5, "Детям", "Детям", "#ffd54f"), new GenreType(6, "Познавательное", "Познавательное", null),
            new GenreType(7, "Развлечения", "Развлечения", null), new GenreType(8, "Музыка", "Музыка", null));

    final List<Genre> genres = Arrays.asList(
            new Genre(1, "Комедия", 1), new Genre(2, "Драма", 1), new Genre(3, "Детектив", 2), new Genre(4, "Мелодрама", 2),
            new Genre(5, "Футбол", 3), new Genre(6, "Хоккей", 3), new Genre(7, "Мультфильм", 5), new Genre(8, "Новости", 4),
            new Genre(9, "Документальный", 6), new Genre(10, "Шоу", 7), new Genre(11, "Концерт", 8));

    final List<Show> shows = new ArrayList<>();

    final List<Channel> channels = Arrays.asList(
            new Channel(1, "Телеканал Один", 2, true, 1, 2, 4, 7),
            new Channel(2, "Второй", 2, false, 2, 4, 7, 5),
            new Channel(3, "Город ТВ", 2, false, 4, 2, 6),
            new Channel(4, "Кинозал", 3, true, 1),
            new Channel(5, "Кино Плюс", 3, false, 1, 2),
            new Channel(6, "Спорт Арена", 4, true, 3),
            new Channel(7, "Футбол ТВ", 4, false, 3, 4),
            new Channel(8, "Мульти", 5, false, 5),
            new Channel(9, "Детский мир", 5, false, 5, 6),
            new Channel(10, "Планета", 6, true, 6),
            new Channel(11, "История", 6, false, 6, 1),
            new Channel(12, "Новости 24", 7, false, 4),
            new Channel(13, "Мир новостей", 7, false, 4, 6),
            new Channel(14, "Музыка ТВ", 8, false, 8),
            new Channel(15, "Путешествия", 6, false, 6, 7));

    /** Channels a new device starts with. */
    final int[] defaultChannels = {1, 2, 3, 4, 6, 8, 10, 12};

    final List<Provider> providers = Arrays.asList(
            new Provider(1, "Кабельный оператор", new Pack(11, "Базовый", 1, 2, 3, 4, 5, 6, 7, 8),
                    new Pack(12, "Расширенный", 9, 10, 11, 12, 13, 14, 15)),
            new Provider(2, "Спутниковое ТВ", new Pack(21, "Стандарт", 1, 2, 3, 10, 11, 12),
                    new Pack(22, "Кино и спорт", 4, 5, 6, 7)),
            new Provider(3, "Эфирное цифровое", new Pack(31, "Мультиплекс", 1, 2, 3, 12)));

    /** Partner packages: a free one (type 0) and one sold through Microimpuls (type 1). */
    static final int FREE_PACKAGE = 101;
    static final int PAID_PACKAGE = 201;
    static final int PAID_TARIFF = 7;
    final int[] freePackageChannels = {1, 2, 12};
    final int[] paidPackageChannels = {4, 5, 6, 7};
    /** The free channel whose broadcast is a web player page (broadcast_html) instead of an HLS playlist. */
    static final int WEB_PLAYER_CHANNEL = 2;

    Catalog() {
        addShow("Весёлые соседи", 1, 90, false);
        addShow("Дорога домой", 2, 120, false);
        addShow("Последний рейс", 2, 105, false);
        addShow("Смешные истории", 1, 90, false);
        addShow("Участок", 3, 45, false);
        addShow("Следствие ведут", 3, 60, false);
        addShow("Семейные узы", 4, 45, false);
        addShow("Осенний вальс", 4, 60, false);
        addShow("Футбол. Матч тура", 5, 120, true);
        addShow("Хоккей. Матч дня", 6, 150, true);
        addShow("Спортивные новости", 5, 30, false);
        addShow("Мультфильмы", 7, 30, false);
        addShow("Приключения медвежонка", 7, 30, false);
        addShow("Сказки на ночь", 7, 15, false);
        addShow("Новости", 8, 30, true);
        addShow("Время новостей", 8, 45, true);
        addShow("Погода", 8, 15, false);
        addShow("Планета животных", 9, 60, false);
        addShow("Тайны истории", 9, 60, false);
        addShow("Путешествие по миру", 9, 45, false);
        addShow("Вечернее шоу", 10, 60, true);
        addShow("Кулинарный поединок", 10, 45, false);
        addShow("Хиты недели", 11, 60, false);
        addShow("Большой концерт", 11, 90, false);
    }

    private void addShow(String title, int genre, int minutes, boolean live) {
        shows.add(new Show(shows.size(), title, genre, minutes, live));
    }

    Channel channel(int id) {
        for (Channel channel : channels) {
            if (channel.id == id) return channel;
        }
        return null;
    }

    Genre genre(int id) {
        return genres.get(id - 1);
    }

    /** The shows a channel airs, in a fixed order. */
    List<Show> showsOf(Channel channel) {
        List<Show> result = new ArrayList<>();
        for (Show show : shows) {
            for (int type : channel.genreTypes) {
                if (genre(show.genre).type == type) result.add(show);
            }
        }
        return result;
    }

    static String logo(int channel, String shade) {
        return BASE + "/img/logo/" + channel + "_" + shade + ".png";
    }

    static String picture(long programId, boolean small) {
        return BASE + "/img/program/" + programId + (small ? "_s" : "") + ".png";
    }

    /** The page of the web player channel's broadcast (CardPageApi), or null for any other channel. */
    static String playerPage(int channel) {
        return channel == WEB_PLAYER_CHANNEL ? BASE + "/player/" + channel + ".html" : null;
    }

    /** A free channel's broadcast (HLS), or null (a paid channel, none, or the web player's). */
    String broadcast(int channel) {
        return contains(freePackageChannels, channel) && channel != WEB_PLAYER_CHANNEL ? BASE + "/live/" + channel + ".m3u8" : null;
    }

    Map<String, Object> channelJson(Channel channel) {
        return object("id", channel.id, "name", channel.name, "category", channel.category,
                "logo_white", logo(channel.id, "white"), "logo_black", logo(channel.id, "black"),
                "play", contains(freePackageChannels, channel.id) || contains(paidPackageChannels, channel.id) ? 1 : 0,
                "no_schedule", 0, "hd", channel.hd ? 1 : 0, "broadcast_html", playerPage(channel.id));
    }

    List<Object> categoriesJson() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            list.add(object("id", category.id, "name", category.name, "order", i, "is_default", category.isDefault ? 1 : 0));
        }
        return list;
    }

    List<Object> genreTypesJson() {
        List<Object> list = new ArrayList<>();
        for (GenreType type : genreTypes) {
            list.add(object("id", type.id, "name", type.name, "name_schedule", type.filterName, "is_filter", type.id > 5 ? 0 : 1, "color", type.color));
        }
        return list;
    }

    List<Object> genresJson() {
        List<Object> list = new ArrayList<>();
        for (Genre genre : genres) list.add(object("id", genre.id, "name", genre.name, "type", genre.type));
        return list;
    }

    List<Object> citiesJson() {
        List<Object> list = new ArrayList<>();
        for (City city : cities) list.add(object("id", city.id, "name", city.name));
        return list;
    }

    /** The free partner package with its channels; the paid one with channels only where it is bought. */
    List<Object> packagesJson(boolean paidBought) {
        List<Object> list = new ArrayList<>();
        list.add(freePackage());
        Map<String, Object> paid = paidPackage();
        if (!paidBought) paid.remove("channels");
        list.add(paid);
        return list;
    }

    Map<String, Object> freePackage() {
        List<Object> channelList = new ArrayList<>();
        for (int id : freePackageChannels) {
            channelList.add(object("id", id, "data", object("broadcast", broadcast(id))));
        }
        return object("id", FREE_PACKAGE, "name", "Эфир онлайн", "partner_id", 1, "type", 0, "microimpuls", 0,
                "price", "0", "description", "Бесплатные каналы в эфире", "channels", channelList);
    }

    Map<String, Object> paidPackage() {
        List<Object> channelList = new ArrayList<>();
        for (int i = 0; i < paidPackageChannels.length; i++) {
            channelList.add(object("id", paidPackageChannels[i], "data", object("microimpuls", 100 + i)));
        }
        return object("id", PAID_PACKAGE, "name", "Кино и спорт онлайн", "partner_id", 2, "type", 1, "microimpuls", 1,
                "price", "99", "tariff_id", String.valueOf(PAID_TARIFF), "description", "Платные каналы по подписке",
                "url", BASE + "/live/" + freePackageChannels[0] + ".m3u8", "channels", channelList);
    }

    List<Object> partnersJson(int channel) {
        List<Object> list = new ArrayList<>();
        Object[][] partners = {{1, "Эфир онлайн", freePackage(), freePackageChannels}, {2, "Кино и спорт онлайн", paidPackage(), paidPackageChannels}};
        for (Object[] partner : partners) {
            if (channel != 0 && !contains((int[]) partner[3], channel)) continue;
            list.add(object("id", partner[0], "name", partner[1], "logo", BASE + "/img/partner/" + partner[0] + ".png",
                    "site", BASE, "weight", partner[0], "packages", Arrays.asList(partner[2])));
        }
        return list;
    }

    List<Object> providersJson() {
        List<Object> list = new ArrayList<>();
        for (Provider provider : providers) {
            List<Object> packs = new ArrayList<>();
            for (Pack pack : provider.packages) packs.add(object("id", pack.id, "name", pack.name, "is_added", 0));
            list.add(object("id", provider.id, "name", provider.name, "is_added", 0, "packages", packs));
        }
        return list;
    }

    /** The channels of the given provider packages, in channel order. */
    List<Integer> packageChannels(List<Integer> packageIds) {
        Map<Integer, Boolean> found = new LinkedHashMap<>();
        for (Channel channel : channels) {
            for (Provider provider : providers) {
                for (Pack pack : provider.packages) {
                    if (packageIds.contains(pack.id) && contains(pack.channels, channel.id)) found.put(channel.id, true);
                }
            }
        }
        return new ArrayList<>(found.keySet());
    }

    static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) return true;
        }
        return false;
    }
}
