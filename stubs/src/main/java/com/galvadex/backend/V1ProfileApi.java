/*
 * Stand-in for the older generation's profile servers (part of the backend stand-in, see Backend): the history of what a
 * signed-in user did in the app (api.service.example/auth/api/add_to_history/ and get_history/, profile.TvizProfileApi),
 * another user's profile (api_user_info/ID) and a user's points by group (api.teleguide.example/auth/api/events/points/ID,
 * api.TvizPointsApi). The accounts are V1SocialApi's: a token is resolved through its user request, and its sign-in and
 * user requests are wrapped (Backend.handler) to remember each user they answer, for api_user_info and for the other
 * user an event names. It keeps the events it is sent for the life of the JVM and answers them newest first, ten a page;
 * an event's program is its airing (Schedule's event id). No points are given in this stand-in (nor by V1SocialApi's
 * credits or V1BaseApi's loyalty log), so a user's groups are empty.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Handler;
import com.galvadex.backend.Backend.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class V1ProfileApi {

    private static final String HOST = "api.service.example";
    private static final String POINTS = "api.teleguide.example/auth/api/events/points/";
    /** V1SocialApi's request for the signed-in user of a token. */
    private static final String USER = "auth.socialapp.example/auth/api";
    /** V1SocialApi's requests that answer a user: the user of a token, signing in, the short registration. */
    private static final String[] SIGNED = {USER, USER + "/login/", USER + "/regshort"};
    private static final int PAGE = 10;
    private static final int HOUR = 3600;
    /** The events' titles by action id (profile.HistoryStructure's codes 1 to 13). */
    private static final String[] ACTIONS = {null, "Открыл карточку передачи", "Добавил напоминание", "Удалил напоминание",
            "Добавил передачу в «Мой канал»", "Удалил передачу из «Моего канала»", "Поделился передачей",
            "Поделился моментом передачи", "Поделился tviz", "Написал комментарий", "Отметил «Нравится»",
            "Снял отметку «Нравится»", "Синхронизировался с эфиром", "Посмотрел профиль"};
    private static final Pattern FORM_FIELD = Pattern.compile(
            "Content-Disposition: form-data; name=\"([^\"]*)\"(; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    private final Catalog catalog;
    private final Schedule schedule;
    private final Map<Integer, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<Integer, List<Map<String, Object>>> history = new LinkedHashMap<>();

    V1ProfileApi(Catalog catalog) {
        this.catalog = catalog;
        this.schedule = new Schedule(catalog);
        Backend.route(HOST + "/auth/api/add_to_history/", this::addToHistory);
        Backend.route(HOST + "/auth/api/get_history/", this::history);
        Backend.route(HOST + "/auth/api/api_user_info/", this::userInfo);
        Backend.route(POINTS, this::points);
        for (String path : SIGNED) {
            Handler social = Backend.handler(path);
            Backend.route(path, request -> remember(social.handle(request)));
        }
    }

    /** A user that V1SocialApi answered, kept by id; other answers are passed on as they are. */
    @SuppressWarnings("unchecked")
    private synchronized Object remember(Object answer) {
        if (answer instanceof Map && ((Map<String, Object>) answer).get("id") instanceof Integer) {
            Map<String, Object> user = (Map<String, Object>) answer;
            users.put((Integer) user.get("id"), user);
        }
        return answer;
    }

    /** The signed-in user of the request's token, as V1SocialApi answers it (401 without one). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> signed(Request request) throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", request.get("token", ""));
        return (Map<String, Object>) Backend.handler(USER).handle(new Request("auth.socialapp.example", "/auth/api", "GET", params));
    }

    /** The text fields of a multipart form (the event with a moment shot's picture) into the request's parameters. */
    private static void formFields(Request request) {
        Matcher field = FORM_FIELD.matcher(new String(request.body, StandardCharsets.UTF_8));
        while (field.find()) {
            if (field.group(2) == null) request.params.put(field.group(1), field.group(3));
        }
    }

    private static int id(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1).replace("+", "");
        if (!id.matches("\\d+")) throw new Failure(404, "no such user: " + id);
        return Integer.parseInt(id);
    }

    /** An airing as ProgramInfo reads it. */
    private Map<String, Object> program(Schedule.Program program) {
        return object("i", program.channel.id, "ct", program.channel.name,
                "logo_white", Catalog.logo(program.channel.id, "white"), "logo_black", Catalog.logo(program.channel.id, "black"),
                "pid", program.eventId, "eid", program.eventId, "ppid", program.programId(),
                "title", program.show.title, "ts", program.start, "tf", program.finish,
                "pd", Schedule.format(program.start - 5 * HOUR, "yyyy-MM-dd"), "f", programType(catalog.genre(program.show.genre).type),
                "image", Catalog.picture(program.programId(), false), "pl", V1TvizApi.playlistId(program));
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

    /** One event: its action, when, and its program or the other user; an unknown action gets no title. */
    synchronized Object addToHistory(Request request) throws Exception {
        if (request.body.length > 0 && request.get("token") == null) formFields(request);
        Map<String, Object> user = signed(request);
        int action = request.getInt("action_id", 0);
        Map<String, Object> event = object("action_id", action,
                "action_title", action > 0 && action < ACTIONS.length ? ACTIONS[action] : null,
                "dt", Schedule.now(), "points", 0);
        Schedule.Program program = schedule.event(request.getLong("pid", 0));
        if (program != null) event.put("program", program(program));
        Map<String, Object> other = users.get(request.getInt("user_other_id", 0));
        if (other != null) {
            event.put("user_other", object("id", other.get("id"), "realname", other.get("name"), "avatar", other.get("photo")));
        }
        history.computeIfAbsent((Integer) user.get("id"), id -> new ArrayList<>()).add(0, event);
        return object();
    }

    /** ?page= (from 1): ten of the token's user's events, newest first. */
    synchronized Object history(Request request) throws Exception {
        List<Map<String, Object>> events = history.getOrDefault((Integer) signed(request).get("id"), new ArrayList<>());
        int from = Math.max(0, request.getInt("page", 1) - 1) * PAGE;
        return object("result", new ArrayList<>(events.subList(Math.min(from, events.size()), Math.min(from + PAGE, events.size()))));
    }

    /** .../api_user_info/ID: a user who has signed in, as SignedUser reads it, without the token and the e-mail. */
    synchronized Object userInfo(Request request) throws Exception {
        signed(request);
        Map<String, Object> user = users.get(id(request.path));
        if (user == null) throw new Failure(404, "Профиль не найден");
        Map<String, Object> answer = new LinkedHashMap<>(user);
        answer.remove("token");
        answer.remove("email");
        answer.put("social", object());
        return answer;
    }

    /** .../points/ID: the user's points by group, none in this stand-in. */
    synchronized Object points(Request request) throws Exception {
        signed(request);
        if (!users.containsKey(id(request.path))) throw new Failure(404, "Пользователь не найден");
        return new ArrayList<>();
    }
}
