/*
 * Stand-in for the audio sync servers of SoundLib (part of the backend stand-in, see Backend), which SyncThread
 * calls: the channel search (stations.lookup-service.example:22223/searchfunctions/getstationidresident.php) and the
 * sample search (audio.lookup-service.example:22227/samplessearch/getSampleIDandShift.php) take the fingerprint of
 * the audio the app heard and match it against the fingerprints of the sound each stand-in channel plays
 * (ChannelSound); the sync API (https://sync.service.example/api/sync) answers with the program on air on the channel
 * found, as its card, or with no card.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Request;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class SyncApi {

    /** A channel plays the fingerprint when less than this share of its bits differ. */
    private static final double MAX_BIT_ERRORS = 0.1;

    private final Catalog catalog;
    private final Schedule schedule;
    private final Map<Integer, int[]> channelCodes = new ConcurrentHashMap<>();

    SyncApi(Catalog catalog) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        Backend.route("stations.lookup-service.example/searchfunctions/getstationidresident.php", this::channels);
        Backend.route("audio.lookup-service.example/samplessearch/getSampleIDandShift.php", this::sample);
        Backend.route("sync.service.example/api/sync", this::sync);
    }

    /** {"Result": [the channel found]}, or an empty list. */
    Object channels(Request request) {
        int[] found = match(fingerprint(request));
        return object("Result", found == null ? new int[0] : new int[]{found[0]});
    }

    /** {"Result": {"ExternalId": the channel's sound, "Shift": the frame of it where the fingerprint starts}}, or -1. */
    Object sample(Request request) {
        int[] found = match(fingerprint(request));
        return object("Result", found == null ? -1 : object("ExternalId", found[0], "Shift", found[1]));
    }

    /** {"card": the program on air on the channel found (channel_ids, else audio_id)}, with the sample found. */
    Object sync(Request request) {
        String ids = request.get("channel_ids", "");
        int audioId = request.getInt("audio_id", -1);
        Catalog.Channel channel = catalog.channel(ids.isEmpty() ? audioId : Integer.parseInt(ids.split(",")[0].trim()));
        Map<String, Object> answer = object("card", null);
        if (channel != null) {
            long now = Schedule.now();
            List<Schedule.Program> onAir = schedule.between(channel, now, now + 1);
            if (!onAir.isEmpty()) answer.put("card", schedule.json(onAir.get(0)));
        }
        if (audioId > 0) {
            answer.put("audio_id", audioId);
            answer.put("offset", request.getLong("offset", 0));
        }
        return answer;
    }

    /** {channel, frame of its sound where the fingerprint starts} of the closest channel, or null if none is close. */
    private int[] match(int[] fingerprint) {
        if (fingerprint.length == 0) return null;
        int[] best = null;
        long bestErrors = (long) (MAX_BIT_ERRORS * 32 * fingerprint.length);
        for (Catalog.Channel channel : catalog.channels) {
            int[] codes = channelCodes.computeIfAbsent(channel.id, ChannelSound::codes);
            for (int start = 0; start < codes.length; start++) {
                long errors = 0;
                for (int i = 0; i < fingerprint.length && errors < bestErrors; i++) {
                    errors += Integer.bitCount(fingerprint[i] ^ codes[(start + i) % codes.length]);
                }
                if (errors < bestErrors) {
                    bestErrors = errors;
                    best = new int[]{channel.id, start};
                }
            }
        }
        return best;
    }

    /** The fingerprint in the "request" part of the app's multipart form: 4 bytes a frame, big-endian. */
    private static int[] fingerprint(Request request) {
        String text = new String(request.body, StandardCharsets.ISO_8859_1);
        int firstLine = text.indexOf("\r\n");
        int part = text.indexOf("name=\"request\"");
        if (!text.startsWith("--") || firstLine < 0 || part < 0) throw new Failure(400, "no fingerprint");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + text.substring(0, firstLine), start);
        if (start < 4 || end < 0) throw new Failure(400, "no fingerprint");
        ByteBuffer data = ByteBuffer.wrap(request.body, start, end - start);
        int[] codes = new int[(end - start) / 4];
        for (int i = 0; i < codes.length; i++) codes[i] = data.getInt();
        return codes;
    }
}
