/*
 * Stand-in for the older generation's account, chat and favourites servers (part of the backend stand-in, see
 * Backend): the account API at http://auth.socialapp.example/auth/api (TvizSocialApi), the chat at
 * http://content.tvguide-service.example/messages/ (TvizChatApi) and the favourite programs at
 * creator.favorites-service.example and api.example /auth/api/favourites/ (api.TvizFavoritesApi,
 * api.favorites.TvizFavoritesApi). It keeps the accounts it registers (the password is checked at sign-in), the
 * messages, links and pictures it is sent and each account's favourites for the life of the JVM, and answers in the JSON the
 * app parses (SignedUser, UserCredits, SimpleResponse, ChatMessageItem, LinkCardItem, FavoritesIdsGSON/AlarmsIds).
 * A password the app says comes by mail (short registration, recovery) is printed to the log instead.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Failure;
import com.galvadex.backend.Backend.Request;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class V1SocialApi {

    private static final String AUTH = "auth.socialapp.example";
    private static final String CHAT = "content.tvguide-service.example";
    private static final String[] FAVOURITES = {"creator.favorites-service.example", "api.example"};
    private static final String FAVOURITES_PATH = "/auth/api/favourites/";
    private static final String PHOTO = "/messages/photo/";
    private static final Pattern IMAGES = Pattern.compile(
            "name=\"images\"; filename=\"[^\"]*\"\r\n(?:Content-Type: ([^\r\n]*)\r\n)?(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--",
            Pattern.DOTALL);

    static final class Account {
        int id;
        String email;
        String password;
        String name;
        String secondname;
        String surname;
        String sex;
        String bdate;
        String phone;
        String country;
        String city;
        final Set<Integer> favourites = new LinkedHashSet<>();
        final Set<Integer> cards = new LinkedHashSet<>();
    }

    static final class Message {
        int id;
        int program;
        long time;
        String text;
        String author;
        String avatar;
        Integer userId;
        final List<String> photos = new ArrayList<>();
        final List<Object> shares = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final List<Map<String, Object>> links = new ArrayList<>();
    /** The pictures uploaded to the chat: their bytes (ISO-8859-1 text) and their type. */
    private final List<String[]> photos = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    V1SocialApi() {
        Backend.route(AUTH + "/auth/api/reg/", this::register);
        Backend.route(AUTH + "/auth/api/regshort", this::registerShort);
        Backend.route(AUTH + "/auth/api/login/", this::login);
        Backend.route(AUTH + "/auth/api", this::user);
        Backend.route(AUTH + "/auth/api/events/stat", this::credits);
        Backend.route(AUTH + "/auth/api/update/", this::update);
        Backend.route(AUTH + "/auth/api/setemailshort", this::setEmail);
        Backend.route(AUTH + "/auth/api/setpassword/", this::setPassword);
        Backend.route(AUTH + "/auth/api/repassword/", this::recoverPassword);
        Backend.route(CHAT + "/messages/add", this::addMessage);
        Backend.route(CHAT + "/messages/get", this::messages);
        Backend.route(CHAT + "/messages/addshare", this::addShare);
        Backend.route(CHAT + "/messages/addphoto", this::addPhoto);
        Backend.route(CHAT + PHOTO, this::photo);
        for (String host : FAVOURITES) Backend.route(host + FAVOURITES_PATH, this::favourites);
    }

    private static Map<String, Object> error(String message) {
        return object("error", message);
    }

    private String secret(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) text.append(String.format("%02x", random.nextInt(256)));
        return text.toString();
    }

    private Account account(String email, String password, String name) {
        Account account = new Account();
        account.id = accounts.size() + 1;
        account.email = email;
        account.password = password;
        account.name = name;
        accounts.put(email.toLowerCase(), account);
        return account;
    }

    /** The signed-in account of the request's token; 401 without one. */
    private Account signed(Request request) {
        Account account = tokens.get(request.get("token", ""));
        if (account == null) throw new Failure(401, "Пользователь не авторизован");
        return account;
    }

    /** What SignedUser reads; the token only where the user signs in. */
    private Map<String, Object> userJson(Account account, String token) {
        return object("id", account.id, "token", token, "email", account.email, "name", account.name,
                "secondname", account.secondname, "surname", account.surname, "sex", account.sex,
                "bdate", account.bdate, "phone", account.phone, "country", account.country, "city", account.city,
                "photo", "", "background", "", "count_points", 0, "count_favourites", account.favourites.size(),
                "password_exists", account.password != null, "social", object());
    }

    private void mail(String to, String text) {
        System.out.println("backend stand-in: mail to " + to + ": " + text);
    }

    /** Full registration: e-mail and password (the app then signs in with them). */
    synchronized Object register(Request request) {
        String email = request.get("reg_email", "").trim();
        String password = request.get("reg_password", "");
        if (email.isEmpty() || password.isEmpty()) return error("Не заданы e-mail или пароль");
        if (accounts.containsKey(email.toLowerCase())) return error("Пользователь с таким e-mail уже зарегистрирован");
        Account account = account(email, password, request.get("name", ""));
        account.secondname = request.get("secondname");
        account.surname = request.get("surname");
        return object();
    }

    /** Short registration: name and e-mail; the password is sent by mail. A known e-mail is a conflict (409). */
    synchronized Object registerShort(Request request) {
        String email = request.get("email", "").trim();
        if (email.isEmpty()) return error("Не задан e-mail");
        if (accounts.containsKey(email.toLowerCase())) throw new Failure(409, "E-mail уже используется");
        Account account = account(email, secret(4), request.get("name", ""));
        mail(email, "пароль для входа в tviz: " + account.password);
        return userJson(account, null);
    }

    synchronized Object login(Request request) {
        Account account = accounts.get(request.get("email", "").trim().toLowerCase());
        if (account == null || !account.password.equals(request.get("password", ""))) {
            return error("Неверный e-mail или пароль");
        }
        String token = secret(16);
        tokens.put(token, account);
        return userJson(account, token);
    }

    synchronized Object user(Request request) {
        return userJson(signed(request), request.get("token"));
    }

    /** The points the user earned: none are given by this stand-in, so the history is empty. */
    synchronized Object credits(Request request) {
        signed(request);
        return object("totalSum", 0, "history", new ArrayList<>());
    }

    synchronized Object update(Request request) {
        Account account = signed(request);
        account.name = request.get("name", account.name);
        account.secondname = request.get("secondname", account.secondname);
        account.surname = request.get("surname", account.surname);
        account.sex = request.get("sex", account.sex);
        account.country = request.get("country", account.country);
        account.city = request.get("city", account.city);
        account.phone = request.get("phone", account.phone);
        account.bdate = request.get("date", account.bdate);
        return object();
    }

    synchronized Object setEmail(Request request) {
        Account account = signed(request);
        String email = request.get("email", "").trim();
        Account other = accounts.get(email.toLowerCase());
        if (email.isEmpty()) return error("Не задан e-mail");
        if (other != null && other != account) return error("E-mail уже используется");
        accounts.remove(account.email.toLowerCase());
        account.email = email;
        accounts.put(email.toLowerCase(), account);
        return object();
    }

    synchronized Object setPassword(Request request) {
        Account account = signed(request);
        if (!account.password.equals(request.get("old_password", ""))) return error("Неверный пароль");
        if (request.get("password", "").isEmpty()) return error("Не задан пароль");
        account.password = request.get("password");
        return object();
    }

    /** A new password for a known e-mail, sent by mail. */
    synchronized Object recoverPassword(Request request) {
        Account account = accounts.get(request.get("email", "").trim().toLowerCase());
        if (account == null) return error("Пользователь с указанным e-mail не найден");
        account.password = secret(4);
        mail(account.email, "новый пароль для входа в tviz: " + account.password);
        return object();
    }

    private static Map<String, Object> messageJson(Message message) {
        return object("mid", message.id, "m", message.text, "ts", message.time, "atv", message.author,
                "im", message.avatar, "user_id", message.userId, "photos", message.photos, "shares", message.shares);
    }

    /** A message to a program's chat, with the link cards (addshare ids) it shares. */
    synchronized Object addMessage(Request request) {
        String text = request.get("m", "");
        if (text.trim().isEmpty()) throw new Failure(400, "пустое сообщение");
        Message message = new Message();
        message.id = messages.size() + 1;
        message.program = request.getInt("pid", 0);
        message.time = System.currentTimeMillis() / 1000;
        message.text = text;
        message.author = request.get("atv", "");
        message.avatar = request.get("im", "");
        String user = request.get("user_id", "");
        message.userId = user.isEmpty() ? null : Integer.valueOf(user);
        for (String id : request.get("shares", "").split(",")) {
            if (id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= links.size()) {
                message.shares.add(links.get(Integer.parseInt(id) - 1));
            }
        }
        for (String id : request.get("photos", "").split(",")) {
            if (id.matches("\\d+") && Integer.parseInt(id) >= 1 && Integer.parseInt(id) <= photos.size()) {
                message.photos.add("http://" + CHAT + PHOTO + id);
            }
        }
        messages.add(message);
        return messageJson(message);
    }

    /** A program's messages, newest first; with new_id only those after it, oldest first. */
    synchronized Object messages(Request request) {
        int program = request.getInt("pid", 0);
        long after = request.getLong("new_id", -1);
        List<Object> answer = new ArrayList<>();
        for (Message message : messages) {
            if (message.program != program) continue;
            if (after < 0) answer.add(0, messageJson(message));
            else if (message.id > after) answer.add(messageJson(message));
        }
        return answer;
    }

    /** The card of a link pasted into a message: its site as the title and the address. */
    synchronized Object addShare(Request request) {
        String url = request.get("url", "").trim();
        String host;
        try {
            host = URI.create(url).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        if (host == null) throw new Failure(400, "bad url: " + url);
        Map<String, Object> card = object("id", links.size() + 1, "url", url, "title", host, "description", url);
        links.add(card);
        return card;
    }

    /** A picture for a message (the multipart field "images"): its id to post with the message. */
    synchronized Object addPhoto(Request request) {
        Matcher image = IMAGES.matcher(new String(request.body, StandardCharsets.ISO_8859_1));
        if (!image.find()) throw new Failure(400, "no picture");
        photos.add(new String[]{image.group(2), image.group(1) == null ? "image/jpeg" : image.group(1)});
        return List.of(object("image_id", photos.size()));
    }

    synchronized Object photo(Request request) {
        String id = request.path.substring(request.path.lastIndexOf('/') + 1);
        if (!id.matches("\\d+") || Integer.parseInt(id) < 1 || Integer.parseInt(id) > photos.size()) {
            throw new Failure(404, "no such picture: " + id);
        }
        String[] photo = photos.get(Integer.parseInt(id) - 1);
        return Backend.Reply.bytes(photo[1], photo[0].getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * The signed-in user's favourite programs ("favourite") and channels ("cards"): GET lists them (a user id after
     * the path lists that user's), POST adds ppid (several, comma-separated) or eid, ".../{id}/delete" and
     * ".../card/{id}/delete" remove one. Every call answers the list as it is then.
     */
    synchronized Object favourites(Request request) {
        Account account = signed(request);
        String rest = request.path.substring(request.path.indexOf(FAVOURITES_PATH) + FAVOURITES_PATH.length());
        String[] parts = rest.split("/");
        try {
            if (rest.endsWith("/delete") && parts.length == 3 && parts[0].equals("card")) {
                account.cards.remove(Integer.valueOf(parts[1]));
            } else if (rest.endsWith("/delete") && parts.length == 2) {
                account.favourites.remove(Integer.valueOf(parts[0]));
            } else if (rest.isEmpty() && "POST".equals(request.method)) {
                for (String id : request.get("ppid", "").split(",")) {
                    if (!id.trim().isEmpty()) account.favourites.add(Integer.valueOf(id.trim()));
                }
                if (!request.get("eid", "").isEmpty()) account.cards.add(Integer.valueOf(request.get("eid").trim()));
            } else if (rest.matches("\\d+")) {
                account = null;
                for (Account other : accounts.values()) if (other.id == Integer.parseInt(rest)) account = other;
                if (account == null) throw new Failure(404, "unknown user " + rest);
            } else if (!rest.isEmpty()) {
                throw new Failure(404, "no such path: " + request.path);
            }
        } catch (NumberFormatException e) {
            throw new Failure(400, "bad id: " + rest);
        }
        return object("favourite", new ArrayList<>(account.favourites), "cards", new ArrayList<>(account.cards));
    }
}
