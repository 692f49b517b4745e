/*
 * Stand-in for the parking app's API server (the host in the app's api_address_ssl), in memory,
 * for the tests and the start program. It serves HTTPS on localhost:443 with the key pair of the
 * PKCS12 key store named by the system properties stubs.keyStore and stubs.keyStorePassword.
 * It answers the calls that connection/Connection.java makes under /api/v1/, with the field names
 * of the app's Gson classes. Parks and the payment settings come from parks.json beside this file;
 * accounts, cars, layovers, payments and messages live only in this JVM.
 */
package parkingapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import localhttps.LocalHttps;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static localhttps.LocalHttps.GSON;
import static localhttps.LocalHttps.form;
import static localhttps.LocalHttps.json;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ParkingApiServer implements HttpHandler {

    public static final int PAGE_SIZE = 10;
    static final String API = "/api/v1/";
    private static ParkingApiServer running;

    interface Owned { long owner(); }

    public static class Account {
        public long id, created_at, layover_reminders_freq = 1;
        public String name, email, phone_number;
        public boolean notify_about_start_layover, send_layover_reminders, auto_finish_layover;
        public transient String password, uid;
    }

    public static class Car implements Owned {
        public long id, created_at;
        public String plate_number, description;
        public transient long user_id;
        public long owner() { return user_id; }
    }

    public static class Park {
        public long id;
        public String code, city, street, pricing_table;
        public Map<String, String> pricing_info;
        public List<String> days_working_hours;
    }

    public static class Layover implements Owned {
        public long id, car_id, park_id, user_id, created_at, from, planned_to, finish_layover_after, finish_layover_after_min;
        public Long to;
        public String planned_fee, fee, started_by, finished_by;
        public long owner() { return user_id; }
    }

    public static class Payment implements Owned {
        public long id, updated_at;
        public String status, amount, amount_net, t_id;
        public transient long user_id;
        public long owner() { return user_id; }
    }

    record Msg(String message, String param) {}
    record Login(String authentication_token, String email, String name) {}
    static class Data { String merchant_id, urlc; List<Park> parks; }

    /** A refusal: the status and one message, sent as a JSON array. */
    static class Refused extends RuntimeException {
        final int status; final String param;
        Refused(int status, String message, String param) { super(message); this.status = status; this.param = param; }
    }

    // The state. Requests are handled one at a time while holding this server's lock; a test that
    // touches these maps while the app may be calling should hold it too.
    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> sessions = new HashMap<>(); // "token:email" as in the header
    public final Map<Long, Car> cars = new LinkedHashMap<>();
    public final List<Park> parks;
    public final Map<Long, Layover> layovers = new LinkedHashMap<>(); // active
    public final Map<Long, Layover> finished = new LinkedHashMap<>();
    public final Map<Long, Payment> payments = new LinkedHashMap<>();
    public final List<Map<String, String>> contacts = new ArrayList<>(); // messages sent by users
    public final List<Map<String, String>> mails = new ArrayList<>();    // mails "sent" to users
    public final String merchantId, urlc;
    private long nextId = 1;
    private int status;

    /**
     * Starts the server once per class loader and returns it. Returns null when port 443 is already
     * bound, e.g. by this class's copy in another class loader (a Robolectric sandbox) of this JVM.
     */
    public static synchronized ParkingApiServer start() {
        try {
            if (running == null) running = new ParkingApiServer();
            return running;
        } catch (BindException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("parking API stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (start() == null) throw new IllegalStateException("port 443 is taken");
        System.out.println("parking API stand-in on https://localhost" + API);
        Thread.currentThread().join();
    }

    private ParkingApiServer() throws Exception {
        try (InputStreamReader r = new InputStreamReader(ParkingApiServer.class.getResourceAsStream("parks.json"), UTF_8)) {
            Data d = GSON.fromJson(r, Data.class);
            parks = d.parks; merchantId = d.merchant_id; urlc = d.urlc;
        }
        LocalHttps.serve(this, 443);
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        Object reply;
        status = 200;
        try {
            // Bodies are form-encoded whatever the Content-Type says; the query only carries page.
            Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            p.putAll(form(ex.getRequestURI().getRawQuery()));
            String path = ex.getRequestURI().getPath();
            String[] s = path.startsWith(API) ? path.substring(API.length()).split("/") : new String[]{"?"};
            String route = ex.getRequestMethod() + " " + s[0] + (s.length > 1 ? "/{id}" : "") + (s.length > 2 ? "/" + s[2] : "");
            long id = s.length > 1 && s[1].matches("\\d{1,18}") ? Long.parseLong(s[1]) : -1;
            String h = ex.getRequestHeaders().getFirst("Authorization");
            Account me = h != null && h.startsWith("Token token=") ? sessions.get(h.substring(12)) : null;
            reply = switch (s.length > 3 ? "" : route) {
                case "POST login" -> login(p);
                case "POST new_password" -> newPassword(p);
                case "POST user" -> created(register(p));
                case "POST firebase" -> firebase(p);
                case "GET user" -> who(me);
                case "PUT user" -> updateUser(who(me), p);
                case "GET cars" -> page("cars", mine(cars.values(), who(me)), p);
                case "POST cars" -> created(saveCar(new Car(), who(me), p));
                case "PUT cars/{id}" -> saveCar(find(cars, id, who(me), "Nie znaleziono pojazdu"), me, p);
                case "DELETE cars/{id}" -> deleteCar(find(cars, id, who(me), "Nie znaleziono pojazdu"));
                case "GET parks" -> { who(me); yield page("parks", parks, p); }
                case "POST layovers_check" -> quote(who(me), p);
                case "POST layovers" -> created(startLayover(quote(who(me), p)));
                case "PUT layovers/{id}/finish" -> finish(find(layovers, id, who(me), "Nie ma takiego aktywnego parkowania"), p);
                case "GET layovers" -> page("layovers", mine(layovers.values(), who(me)), p);
                case "GET layovers_finished" -> page("layovers", newestFirst(mine(finished.values(), who(me))), p);
                case "POST payments" -> created(pay(who(me), p));
                case "GET payments" -> page("payments", newestFirst(mine(payments.values(), who(me))), p);
                case "GET payment_status" -> paymentStatus(who(me));
                case "POST contacts" -> created(contact(who(me), p));
                default -> throw new Refused(404, "Nie znaleziono: " + ex.getRequestMethod() + " " + path, null);
            };
        } catch (Refused r) {
            status = r.status;
            reply = List.of(new Msg(r.getMessage(), r.param));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = List.of(new Msg("Błąd serwera: " + e, null));
        }
        byte[] out = reply == null ? new byte[0] : json(reply).getBytes(US_ASCII);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, reply == null ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(out); }
    }

    // ---- accounts

    Login login(Map<String, String> p) {
        String email = need(p, "email", "Podaj adres e-mail"), password = need(p, "password", "Podaj hasło");
        Account a = byEmail(email);
        if (a == null || !password.equals(a.password)) throw new Refused(401, "Nieprawidłowy adres e-mail lub hasło", "password");
        return session(a);
    }

    Login register(Map<String, String> p) {
        Account a = new Account();
        a.name = need(p, "name", "Podaj imię i nazwisko");
        a.email = need(p, "email", "Podaj adres e-mail");
        a.password = need(p, "password", "Podaj hasło");
        String confirmation = need(p, "password_confirmation", "Powtórz hasło");
        a.phone_number = need(p, "phone_number", "Podaj numer telefonu");
        if (byEmail(a.email) != null) throw new Refused(422, "Adres e-mail jest już zajęty", "email");
        if (!a.password.equals(confirmation)) throw new Refused(422, "Hasło i jego powtórzenie nie są zgodne", "password_confirmation");
        return session(add(a));
    }

    /** Sign-in through Firebase: the account of that uid, else of that e-mail, else a new one. */
    Login firebase(Map<String, String> p) {
        need(p, "fire_token", "Brak tokenu logowania");
        String uid = need(p, "uid", "Brak identyfikatora konta"), email = p.getOrDefault("email", "").trim();
        Account a = accounts.values().stream().filter(x -> uid.equals(x.uid)).findFirst()
                .orElse(email.isEmpty() ? null : byEmail(email));
        if (a == null) {
            a = add(new Account());
            a.email = email;
            a.name = p.getOrDefault("name", "");
            a.phone_number = "";
        }
        a.uid = uid;
        return session(a);
    }

    /** Sets a new password and "mails" it (kept in mails). */
    List<Msg> newPassword(Map<String, String> p) {
        String email = need(p, "email", "Podaj adres e-mail");
        Account a = byEmail(email);
        if (a == null) throw new Refused(404, "Nie znaleziono konta o adresie " + email, "email");
        a.password = UUID.randomUUID().toString().substring(0, 8);
        mails.add(Map.of("to", a.email, "subject", "Nowe hasło", "body", "Twoje nowe hasło: " + a.password));
        return List.of(new Msg("Nowe hasło zostało wysłane na adres " + a.email, "email"));
    }

    Account updateUser(Account a, Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim();
        if (!email.isEmpty() && byEmail(email) != null && byEmail(email) != a) throw new Refused(422, "Adres e-mail jest już zajęty", "email");
        if (!email.isEmpty()) a.email = email;
        if (!p.getOrDefault("name", "").isBlank()) a.name = p.get("name").trim();
        if (p.get("phone_number") != null) a.phone_number = p.get("phone_number").trim();
        return a;
    }

    Account add(Account a) {
        a.id = nextId++;
        a.created_at = now();
        accounts.put(a.id, a);
        return a;
    }

    Login session(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token + ":" + a.email, a);
        return new Login(token, a.email, a.name);
    }

    Account byEmail(String email) {
        return accounts.values().stream().filter(a -> email.equalsIgnoreCase(a.email)).findFirst().orElse(null);
    }

    static Account who(Account me) {
        if (me == null) throw new Refused(401, "Brak autoryzacji, zaloguj się ponownie", "token");
        return me;
    }

    // ---- cars

    Car saveCar(Car c, Account a, Map<String, String> p) {
        c.plate_number = need(p, "plate_number", "Podaj numer rejestracyjny");
        c.description = p.getOrDefault("description", "");
        if (c.id == 0) {
            c.id = nextId++;
            c.created_at = now();
            c.user_id = a.id;
            cars.put(c.id, c);
        }
        return c;
    }

    Object deleteCar(Car c) {
        if (layovers.values().stream().anyMatch(l -> l.car_id == c.id)) throw new Refused(422, "Nie można usunąć zaparkowanego pojazdu", "id");
        cars.remove(c.id);
        status = 204;
        return null;
    }

    // ---- layovers

    /** A layover from now, not stored; without hours and minutes it runs up to the park's longest tariff. */
    Layover quote(Account a, Map<String, String> p) {
        Car car = find(cars, number(p.get("car_id"), "car_id"), a, "Nie znaleziono pojazdu");
        Park park = park(number(p.get("park_id"), "park_id"));
        if (layovers.values().stream().anyMatch(l -> l.car_id == car.id)) throw new Refused(422, "Pojazd " + car.plate_number + " jest już zaparkowany", "car_id");
        Layover l = new Layover();
        l.car_id = car.id;
        l.park_id = park.id;
        l.user_id = a.id;
        l.created_at = l.from = now();
        l.started_by = p.get("source");
        long seconds = tariff(park).lastKey();
        if (p.containsKey("finish_layover_after") || p.containsKey("finish_layover_after_min")) {
            l.finish_layover_after = number(p.get("finish_layover_after"), "finish_layover_after");
            l.finish_layover_after_min = number(p.get("finish_layover_after_min"), "finish_layover_after_min");
            seconds = l.finish_layover_after * 3600 + l.finish_layover_after_min * 60;
            if (seconds <= 0) throw new Refused(422, "Czas parkowania musi być dłuższy niż zero", "finish_layover_after");
        }
        l.planned_to = l.from + seconds;
        l.planned_fee = fee(park, seconds);
        return l;
    }

    Layover startLayover(Layover l) {
        l.id = nextId++;
        layovers.put(l.id, l);
        return l;
    }

    Layover finish(Layover l, Map<String, String> p) {
        l.to = now();
        l.fee = fee(park(l.park_id), l.to - l.from);
        l.finished_by = p.get("source");
        finished.put(l.id, layovers.remove(l.id));
        return l;
    }

    Park park(long id) {
        return parks.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new Refused(404, "Nie znaleziono parkingu", "park_id"));
    }

    /** pricing_info as seconds -> price; the keys are hours, with "," or ".". */
    static TreeMap<Long, BigDecimal> tariff(Park park) {
        TreeMap<Long, BigDecimal> t = new TreeMap<>();
        park.pricing_info.forEach((k, v) -> t.put(Math.round(Double.parseDouble(k.replace(',', '.')) * 3600), new BigDecimal(v.replace(',', '.'))));
        return t;
    }

    /** The shortest tariff that covers the time; beyond the longest one, it is charged again for the rest. */
    static String fee(Park park, long seconds) {
        TreeMap<Long, BigDecimal> t = tariff(park);
        BigDecimal sum = BigDecimal.ZERO;
        for (; seconds > t.lastKey(); seconds -= t.lastKey()) sum = sum.add(t.lastEntry().getValue());
        return money(sum.add(t.ceilingEntry(seconds).getValue()));
    }

    // ---- payments and messages

    Map<String, Object> pay(Account a, Map<String, String> p) {
        String amount = need(p, "amount", "Podaj kwotę");
        BigDecimal value;
        try { value = new BigDecimal(amount.trim().replace(',', '.')); } catch (NumberFormatException e) { value = BigDecimal.ZERO; }
        if (value.signum() <= 0) throw new Refused(422, "Podaj poprawną kwotę", "amount");
        Payment pm = new Payment();
        pm.id = nextId++;
        pm.updated_at = now();
        pm.status = "new";
        pm.amount = pm.amount_net = money(value);
        pm.user_id = a.id;
        payments.put(pm.id, pm);
        String name = a.name == null ? "" : a.name.trim();
        int space = name.indexOf(' ');
        return Map.of("payment_information", Map.of("id", merchantId, "description", "Doładowanie konta, płatność nr " + pm.id, "amount", amount),
                "sender_information", Map.of("firstname", space < 0 ? name : name.substring(0, space),
                        "lastname", space < 0 ? "" : name.substring(space + 1).trim(), "email", a.email),
                "control", String.valueOf(pm.id), "urlc", urlc);
    }

    Map<String, String> paymentStatus(Account a) {
        BigDecimal in = BigDecimal.ZERO, out = BigDecimal.ZERO;
        for (Payment pm : mine(payments.values(), a)) if ("completed".equals(pm.status)) in = in.add(new BigDecimal(pm.amount_net));
        for (Layover l : mine(finished.values(), a)) out = out.add(new BigDecimal(l.fee));
        return Map.of("incomes", money(in), "layover_expenses", money(out), "sms_notification_expenses", money(BigDecimal.ZERO),
                "invoice_expenses", money(BigDecimal.ZERO), "balance", money(in.subtract(out)));
    }

    Map<String, String> contact(Account a, Map<String, String> p) {
        Map<String, String> m = Map.of("name", p.getOrDefault("name", ""), "email", p.getOrDefault("email", ""),
                "body", need(p, "body", "Wpisz treść wiadomości"), "user_id", String.valueOf(a.id), "created_at", String.valueOf(now()));
        contacts.add(m);
        return m;
    }

    // ---- helpers

    <T> T created(T reply) {
        status = 201;
        return reply;
    }

    static <T extends Owned> T find(Map<Long, T> all, long id, Account a, String notFound) {
        T t = all.get(id);
        if (t == null || t.owner() != a.id) throw new Refused(404, notFound, "id");
        return t;
    }

    static <T extends Owned> List<T> mine(Collection<T> all, Account a) {
        return new ArrayList<>(all.stream().filter(t -> t.owner() == a.id).toList());
    }

    static <T> List<T> newestFirst(List<T> list) {
        Collections.reverse(list);
        return list;
    }

    /** No page parameter is page 0; page=K is the K-th page of PAGE_SIZE counting from 0; count is the total. */
    static Map<String, Object> page(String name, List<?> all, Map<String, String> p) {
        int from = (int) Math.min(Math.max(0, number(p.get("page"), "page") * PAGE_SIZE), all.size());
        return Map.of(name, all.subList(from, Math.min(from + PAGE_SIZE, all.size())), "count", all.size());
    }

    static String need(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.isBlank()) throw new Refused(422, message, key);
        return v.trim();
    }

    static long number(String v, String param) {
        try {
            return v == null || v.isBlank() ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new Refused(422, "Nieprawidłowa wartość: " + param, param);
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
