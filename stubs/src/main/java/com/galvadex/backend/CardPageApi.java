/*
 * Stand-in for the web pages the app shows (part of the backend stand-in, see Backend): the program card's page
 * (content.example/tviz4/card?event_id=, CardActivity's WebView) and a premiere's (/tviz4/premiere?id=), plain HTML
 * computed from the airing (title, channel, start-end, genre, description), whose controls call the app's page
 * interface (ui.program.WebProgramInterface, "Android"); and the web player page of the channel whose broadcast is one
 * (Catalog.WEB_PLAYER_CHANNEL: /player/ID.html, opened by VideoPlayerActivity), a video element on its HLS playlist.
 */
package com.galvadex.backend;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Reply;
import com.galvadex.backend.Backend.Request;

import java.nio.charset.StandardCharsets;

final class CardPageApi {

    private final Catalog catalog;
    private final Schedule schedule;
    private final Devices devices;

    CardPageApi(Catalog catalog, Devices devices) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        this.devices = devices;
        Backend.route("content.example/tviz4/card", this::card);
        Backend.route("content.example/tviz4/premiere", this::premiere);
        Backend.route("/player/", this::player);
    }

    /**
     * The card of an airing: a reminder (setFavoties, put or del as the device's reminders stand; the app answers
     * through setAlarm), the system's share and the broadcast (send, with the JSON events the app parses).
     */
    Object card(Request request) {
        Schedule.Program program = event(request.get("event_id", "0"));
        Devices.Device device = devices.get(request.device());
        Long shift;
        synchronized (device) {
            shift = device.reminders.get(program.eventId);
        }
        Catalog.Channel channel = program.channel;
        String play = Catalog.playerPage(channel.id) != null ? Catalog.playerPage(channel.id)
                : Catalog.contains(catalog.freePackageChannels, channel.id) || Catalog.contains(catalog.paidPackageChannels, channel.id)
                ? Catalog.BASE + "/live/" + channel.id + ".m3u8" : "no_video";
        String script = "var reminded = " + (shift != null) + ", shift = " + (shift == null ? 0 : shift) + ";\n"
                + "function remind() { Android.setFavoties(" + program.eventId + ", reminded ? \"del\" : \"put\", " + program.start
                + ", reminded ? shift : 0, " + js(program.show.title) + "); }\n"
                + "function setAlarm(id, on, newShift) { reminded = on == 1; shift = newShift;"
                + " document.getElementById(\"remind\").textContent = reminded ? \"Убрать напоминание\" : \"Напомнить\"; }\n"
                + "function share() { Android.send(JSON.stringify({eventCategory: \"sharing\", eventAction: \"share2\", title: "
                + js(program.show.title) + ", url: " + js(Catalog.picture(program.programId(), false)) + "})); }\n"
                + "function play() { Android.send(JSON.stringify({eventCategory: \"broadcast\", url: " + js(play) + "})); }\n";
        String controls = "<button id=\"remind\" onclick=\"remind()\">" + (shift != null ? "Убрать напоминание" : "Напомнить")
                + "</button>\n<button onclick=\"share()\">Поделиться</button>\n<button onclick=\"play()\">Смотреть</button>\n";
        return page(program, script, controls);
    }

    /** A premiere's card: its subscription, kept by the backend (premierenotify) and then told to the app (send). */
    Object premiere(Request request) {
        Schedule.Program program = event(request.get("id", "0"));
        Devices.Device device = devices.get(request.device());
        boolean subscribed;
        synchronized (device) {
            subscribed = device.premiereSubscriptions.contains((int) program.eventId);
        }
        String script = "var subscribed = " + subscribed + ";\n"
                + "function subscribe() {\n  var put = !subscribed, request = new XMLHttpRequest();\n"
                + "  request.open(\"GET\", \"/tviz4/premierenotify?did=\" + encodeURIComponent(" + js(request.device()) + ") + \"&id="
                + program.eventId + "&action=\" + (put ? \"put\" : \"delete\"));\n"
                + "  request.onload = function () { subscribed = put;"
                + " document.getElementById(\"subscribe\").textContent = put ? \"Отписаться\" : \"Подписаться\";"
                + " Android.send(put ? \"premiere_notification_on\" : \"premiere_notification_off\"); };\n  request.send();\n}\n";
        String controls = "<button id=\"subscribe\" onclick=\"subscribe()\">" + (subscribed ? "Отписаться" : "Подписаться") + "</button>\n";
        return page(program, script, controls);
    }

    /** The web player channel's broadcast page: its HLS playlist in a video element. */
    Object player(Request request) {
        int channel = -1;
        try {
            channel = Integer.parseInt(request.path.replaceFirst("^/player/(\\d+)\\.html$", "$1"));
        } catch (NumberFormatException ignored) {
        }
        if (Catalog.playerPage(channel) == null) throw new Failure(404, "no player page: " + request.path);
        return html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(catalog.channel(channel).name)
                + "</title></head>\n<body><video src=\"" + Catalog.BASE + "/live/" + channel + ".m3u8\" controls autoplay></video></body></html>\n");
    }

    private Schedule.Program event(String id) {
        Schedule.Program program = null;
        try {
            program = schedule.event(Long.parseLong(id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (program == null) throw new Failure(404, "unknown event " + id);
        return program;
    }

    private Reply page(Schedule.Program program, String script, String controls) {
        Catalog.Genre genre = catalog.genre(program.show.genre);
        String description = "«" + program.show.title + "» — " + genre.name.toLowerCase() + " на канале «" + program.channel.name
                + "»" + (program.show.live ? ", в прямом эфире" : "") + (program.premiere ? ". Премьера" : "") + ". "
                + program.show.minutes + " мин.";
        return html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(program.show.title) + "</title>\n<script>\n"
                + script + "</script></head>\n<body>\n<h1>" + escape(program.show.title) + "</h1>\n<p>" + escape(program.channel.name)
                + "</p>\n<p>" + Schedule.format(program.start, "dd.MM HH:mm") + "–" + Schedule.format(program.finish, "HH:mm")
                + "</p>\n<p>" + escape(genre.name) + "</p>\n<p>" + escape(description) + "</p>\n" + controls + "</body></html>\n");
    }

    private static Reply html(String page) {
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A JavaScript literal of the value (Gson escapes <, > and quotes, so it stays inside the script). */
    private static String js(Object value) {
        return Backend.GSON.toJson(value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
