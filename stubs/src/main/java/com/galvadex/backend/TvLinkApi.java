/*
 * Stand-in for the TV-link server (part of the backend stand-in, see Backend), which webserver.TvLinkUtils calls when a
 * sync request starts the phone's LAN web server: https://tv-link.example/connect/?lh=<the last two numbers of the
 * phone's LAN address>[&ch=<channels found>]. It keeps the latest announcement of each LAN address, where a TV of that
 * network would look for the phone, and answers it as kept, with the time it came (seconds).
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class TvLinkApi {

    private final Map<String, Map<String, Object>> announcements = new ConcurrentHashMap<>();

    TvLinkApi() {
        Backend.route("tv-link.example/connect/", this::connect);
    }

    /** {"result": {"lh": the address, "ch": the channels or null, "time": now}}; 400 without an address. */
    Object connect(Request request) {
        String address = request.get("lh", "");
        if (!address.matches("\\d{1,3}-\\d{1,3}")) throw new Failure(400, "bad lh: " + address);
        Map<String, Object> announcement = object("lh", address, "ch", request.get("ch"), "time", Schedule.now());
        announcements.put(address, announcement);
        return object("result", announcement);
    }
}
