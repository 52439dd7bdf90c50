/*
 * What each device posts to the app's backend, kept by the backend stand-in (see Backend) for the life of the JVM, or
 * across starts in the file that its starter names (Backend.start(File): read here, written by Backend.stop()):
 * its city, channels and settings (with the hash the app compares), reminders, liked shows, premiere
 * subscriptions, dismissed recommendations, its Microimpuls login, push token, feedback and preview subscriptions.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Devices {

    static final class Device {
        int city = 1;
        /** 0 until the device first saves its settings: the app then knows a returning user. */
        long hash;
        JsonArray channels = new JsonArray();
        String theme = "default";
        String offRecommendations = "0";
        /** Reminders: event id to the time shift the user chose. */
        final Map<Long, Long> reminders = new LinkedHashMap<>();
        /** Liked shows (program ids). */
        final Set<Long> likes = new LinkedHashSet<>();
        int calendarBadge;
        final Set<Integer> premiereSubscriptions = new LinkedHashSet<>();
        final Set<Long> dismissedRecommendations = new LinkedHashSet<>();
        /** Previews (premieres to come) subscribed to. */
        final Set<Integer> previews = new LinkedHashSet<>();
        final List<Map<String, String>> feedback = new ArrayList<>();
        String microimpulsLogin;
        String microimpulsPassword;
        String pushToken;
    }

    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    private final Catalog catalog;
    /** Where the devices are kept across starts, or null (the tests): only for the life of the JVM. */
    private final File file;

    Devices(Catalog catalog, File file) {
        this.catalog = catalog;
        this.file = file;
        if (file == null || !file.isFile()) return;
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            Map<String, Device> kept = Backend.GSON.fromJson(in, new TypeToken<Map<String, Device>>() { }.getType());
            if (kept != null) devices.putAll(kept);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes the devices to the file named at start, if one is. */
    synchronized void save() {
        if (file == null) return;
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.writeString(file.toPath(), Backend.GSON.toJson(devices));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    Device get(String id) {
        return devices.computeIfAbsent(id, key -> {
            Device device = new Device();
            for (int channel : catalog.defaultChannels) device.channels.add(channel(channel));
            return device;
        });
    }

    boolean known(String id) {
        return devices.containsKey(id);
    }

    /** Copies what one device holds to another (the app's device synchronisation). */
    void copy(Device from, Device to) {
        synchronized (to) {
            to.city = from.city;
            to.channels = from.channels.deepCopy();
            to.theme = from.theme;
            to.offRecommendations = from.offRecommendations;
            to.reminders.putAll(from.reminders);
            to.likes.addAll(from.likes);
            to.hash++;
        }
    }

    /** Saves the settings the app posts: {"channels": [...], "theme": ..., "off_recomendations": ...}. */
    long saveSettings(Device device, int city, JsonObject data) {
        synchronized (device) {
            if (city > 0) device.city = city;
            if (data.has("channels") && data.get("channels").isJsonArray()) {
                JsonArray channels = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("channels")) {
                    if (element.isJsonPrimitive()) {
                        channels.add(channel(element.getAsInt()));
                    } else if (element.isJsonObject() && element.getAsJsonObject().has("id")) {
                        channels.add(element);
                    }
                }
                device.channels = channels;
            }
            if (data.has("theme") && !data.get("theme").isJsonNull()) device.theme = data.get("theme").getAsString();
            if (data.has("off_recomendations") && !data.get("off_recomendations").isJsonNull()) {
                device.offRecommendations = data.get("off_recomendations").getAsString();
            }
            return ++device.hash;
        }
    }

    private static JsonObject channel(int id) {
        JsonObject channel = new JsonObject();
        channel.addProperty("id", id);
        return channel;
    }

    /** Minutes the phone's LAN web server stays up after a sync request (webserver.WebServerTimeOut). */
    static final int WEB_SERVER_TIMEOUT = 5;

    /** device_settings of the dictionaries. Nothing is bought here: ads stay on, paid packages unbought. */
    Map<String, Object> settingsJson(Device device) {
        synchronized (device) {
            return object("hash", device.hash, "settings", object(
                    "channels", device.channels.deepCopy(), "theme", device.theme,
                    "off_recomendations", device.offRecommendations, "banners_url", Catalog.BASE,
                    "disable_adv", 0, "expiresdate_timestamp", 0, "microimpuls_off", 0, "microimpuls_date", 0,
                    "microimpuls_login", device.microimpulsLogin, "microimpuls_password", device.microimpulsPassword,
                    "calendar_badge", device.calendarBadge, "premiere", 1,
                    "webserver_timeout", WEB_SERVER_TIMEOUT));
        }
    }

    List<Object> remindersJson(Device device) {
        List<Object> list = new ArrayList<>();
        synchronized (device) {
            for (Map.Entry<Long, Long> reminder : device.reminders.entrySet()) {
                list.add(object("id", reminder.getKey(), "time_shift", reminder.getValue()));
            }
        }
        return list;
    }
}
