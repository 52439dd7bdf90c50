/*
 * Stand-in for the Microimpuls middleware and billing service of paid channels (MicroimpulsApiInterface, at
 * https://smarty.microimpuls.com; part of the backend stand-in, see Backend): customers and accounts are created
 * and logged in, tariffs are listed, payments are opened, but no payment ever goes through: every balance stays 0
 * and an account sees no paid channel, unless a test's own call has paid the tariff (Backend.payMicroimpulsForTest):
 * then the account sees the tariff's channels with their streams.
 */
package com.galvadex.backend;

import static com.galvadex.backend.Backend.object;

import com.galvadex.backend.Backend.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class MicroimpulsApi {

    /** Accounts: abonement to password. */
    private final Map<Integer, String> accounts = new ConcurrentHashMap<>();
    /** Sessions: authkey to abonement. */
    private final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger customers = new AtomicInteger(5000);
    private final AtomicInteger payments = new AtomicInteger(1);
    private final Catalog catalog;

    MicroimpulsApi(Catalog catalog) {
        this.catalog = catalog;
        Backend.route("/billing/api/customer/create", this::createCustomer);
        Backend.route("/billing/api/account/create/", this::createAccount);
        Backend.route("/billing/api/account/activate/", this::activateAccount);
        Backend.route("/billing/api/tariff/list/", this::tariffs);
        Backend.route("/tvmiddleware/api/login/", this::login);
        Backend.route("/tvmiddleware/api/channel/list/", this::channels);
        Backend.route("/tvmiddleware/api/customer/info/", this::customerInfo);
        Backend.route("/tvmiddleware/api/payment/create/", this::createPayment);
    }

    private static Map<String, Object> error(String message) {
        return object("error", 1, "error_message", message);
    }

    private Integer session(Request request) {
        return sessions.get(request.get("authkey", ""));
    }

    Object createCustomer(Request request) {
        return object("error", 0, "id", customers.incrementAndGet());
    }

    Object createAccount(Request request) {
        int abonement = request.getInt("abonement", 0);
        if (abonement <= 0 || request.get("password", "").isEmpty()) return error("abonement and password are needed");
        accounts.put(abonement, request.get("password"));
        return object("error", 0, "abonement", String.valueOf(abonement), "password", request.get("password"), "id", abonement);
    }

    Object activateAccount(Request request) {
        return accounts.containsKey(request.getInt("abonement", 0)) ? object("error", 0) : error("no such account");
    }

    Object login(Request request) {
        int abonement = request.getInt("abonement", 0);
        String password = accounts.get(abonement);
        if (password == null || !password.equals(request.get("password"))) return error("wrong abonement or password");
        String authkey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(authkey, abonement);
        return object("error", 0, "abonement", abonement, "authkey", authkey, "utc_time", Schedule.now(),
                "contract_number", String.valueOf(abonement), "account_id", abonement, "activation_days_left", 0);
    }

    Object tariffs(Request request) {
        List<Object> channels = new ArrayList<>();
        for (int i = 0; i < catalog.paidPackageChannels.length; i++) {
            channels.add(object("id", 100 + i, "name", catalog.channel(catalog.paidPackageChannels[i]).name));
        }
        return object("error", 0, "tariffs", List.of(
                object("id", Catalog.PAID_TARIFF, "name", "Кино и спорт онлайн", "price", 99.0, "type", 1, "channels", channels)));
    }

    /** The account's channels with their streams: none while nothing is paid, the tariff's once a test has paid it. */
    Object channels(Request request) {
        if (session(request) == null) return error("not logged in");
        List<Object> channels = new ArrayList<>();
        for (int i = 0; Backend.microimpulsPaid() && i < catalog.paidPackageChannels.length; i++) {
            int channel = catalog.paidPackageChannels[i];
            channels.add(object("id", 100 + i, "name", catalog.channel(channel).name, "url", Catalog.BASE + "/live/" + channel + ".m3u8"));
        }
        return object("error", 0, "channels", channels);
    }

    Object customerInfo(Request request) {
        return session(request) == null ? error("not logged in")
                : object("balance", 0.0, "current_debt_amount", 0, "monthly_payment", 0, "annual_payment", 0.0);
    }

    Object createPayment(Request request) {
        return session(request) == null ? error("not logged in") : object("error", 0, "payment_id", payments.getAndIncrement());
    }
}
