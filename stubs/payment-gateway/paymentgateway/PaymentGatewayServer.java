/*
 * Stand-in for the payment gateway, the billing service that the payment module
 * pl.syvelia.paymentsmobile.dotpay calls through communication/DotPayInterface.java and whose web
 * payment page it opens; in memory, for the tests and the start program. It serves HTTPS on
 * localhost:8443 with the key pair of the PKCS12 key store named by the system properties
 * stubs.keyStore and stubs.keyStorePassword, with the field names of the module's Gson classes.
 * Merchants, channels, forms, currencies and languages come from channels.json beside this file;
 * operations and stored cards live only in this JVM.
 *
 * GET /payment/?<WebViewHelper.getQueryString> checks the query, records an operation and answers
 * an HTML page whose script hands the answer to the app's JavaScript interface "Android", on one
 * line: Android.result("<base64 of a PaymentResult JSON>") for card and online channels, or
 * Android.instruction("<base64 of a PaymentInstructionResult JSON>") for transfer and cash
 * channels (standard Base64 of ASCII JSON). A bad query gets a 4xx JSON error, as every endpoint.
 * Operations stay "new" (unpaid): nothing here pays one; a test may set operations.get(token).status.
 */
package paymentgateway;

import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.text.Normalizer;
import java.time.LocalDateTime;
import java.time.Year;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import localhttps.LocalHttps;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static localhttps.LocalHttps.GSON;
import static localhttps.LocalHttps.form;
import static localhttps.LocalHttps.json;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PaymentGatewayServer implements HttpHandler {

    public static final String BASE = "https://localhost:8443";
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Map<String, String> STATUS_I18N = Map.of("new", "Nowa", "processing", "Przetwarzana",
            "completed", "Wykonana", "rejected", "Odrzucona");
    private static PaymentGatewayServer running;

    /** A recorded operation; serialized as it stands, it is the PaymentResult of /payment_operation/. */
    public static class Operation {
        public volatile String status = "new";
        public String token, number, amount, currency, money, description, control, channel_id, creation_datetime;
        public String type = "payment", type_i18n = "Płatność", status_i18n;
        public boolean is_exchanged;
        public List<Object> related_operations = new ArrayList<>(), additionalInfoParams = new ArrayList<>();
        public CardInfo credit_card_info; // only on the payment that stored a new card
        public transient String merchant, lang;
    }

    /** A stored card, as the credit_card_info of a payment result. */
    public static class CardInfo {
        public String masked_number, credit_card_id, unregister_url;
        public Map<String, String> brand; // name, codename; no logo
        public transient String merchant, customer;
    }

    static class Channel {
        int id;
        String name, logo, group_name, short_name, is_disable, disable_message, is_not_online, not_online_message,
                state, disabled_message, group;
        boolean is_offline, warranty_available;
        List<String> form_names;
    }

    record Form(String form_name, List<Field> fields) {}
    record Field(String name, String label, String type, String regex, String required, String max_len,
                 @SerializedName("default") String defaultValue, String description_html, String description_text,
                 List<Choice> choices) {}
    record Choice(String value, String label, List<Field> fields) {}
    record Merchant(String id, String name, String account) {}
    record Instruction(String mimetype, String url, String text) {}
    static class Data {
        List<Merchant> merchants; List<String> currencies, langs; List<Channel> channels;
        Map<String, Instruction> instructions; List<Form> forms; List<Object> countries;
    }

    record PaymentDetails(String receiver, String is_exchanged, String money) {}
    record MerchantInformation(List<Channel> channels, PaymentDetails payment_details, List<Form> forms, List<Object> countries) {}
    record TokenResult(String token, String number, String creation_datetime) {}
    record Param(String label, String value) {}
    record Resource(String url, String mimetype) {}
    record InstructionText(String text, List<Param> params) {}
    record OperationRef(String token, String number) {}
    record PaymentInstruction(List<Resource> instruction_resources, List<InstructionText> instruction, OperationRef operation) {}
    record InstructionResult(PaymentInstruction payment_instruction) {}
    record Failure(String error_code, String detail) {}
    record Unregister(String credit_card_id, String credit_card_customer_id, String id, String unregister_type) {}
    /** A reply that is not JSON: an HTML page or a PDF. */
    record Doc(String type, byte[] body) {}

    static class Refused extends RuntimeException {
        final int status; final String code;
        Refused(int status, String code, String detail) { super(detail); this.status = status; this.code = code; }
    }

    // The state. Requests are handled one at a time while holding this server's lock; a test that
    // touches these maps while the app may be calling should hold it too.
    public final Map<String, Operation> operations = new LinkedHashMap<>(); // by token, oldest first
    public final Map<String, CardInfo> cards = new LinkedHashMap<>();       // by credit_card_id
    final Data data;
    private int nextNumber = 1;

    /**
     * Starts the server once per class loader and returns it. Returns null when port 8443 is already
     * bound, e.g. by this class's copy in another class loader (a Robolectric sandbox) of this JVM.
     */
    public static synchronized PaymentGatewayServer start() {
        try {
            if (running == null) running = new PaymentGatewayServer();
            return running;
        } catch (BindException e) {
            return null;
        } catch (Exception e) {
            throw new IllegalStateException("payment gateway stand-in did not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (start() == null) throw new IllegalStateException("port 8443 is taken");
        System.out.println("payment gateway stand-in on " + BASE + "/");
        Thread.currentThread().join();
    }

    private PaymentGatewayServer() throws Exception {
        try (InputStreamReader r = new InputStreamReader(PaymentGatewayServer.class.getResourceAsStream("channels.json"), UTF_8)) {
            data = GSON.fromJson(r, Data.class);
        }
        for (Form f : data.forms) for (Field field : f.fields())
            if (field.name().equals("credit_card_expiration_date_year") && field.choices().isEmpty())
                for (int y = Year.now().getValue(), last = y + 10; y <= last; y++) field.choices().add(new Choice("" + y, "" + y, null));
        LocalHttps.serve(this, 8443);
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        Object reply;
        int status = 200;
        try {
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath(), route = ex.getRequestMethod() + " " + path;
            if (route.matches("GET /instruction/[^/]+\\.pdf")) route = "GET /instruction/{number}.pdf";
            reply = switch (route) {
                case "GET /channels/" -> channels(q);
                case "GET /payment/" -> pay(q);
                case "GET /bank/" -> bank(operation(q.get("number")));
                case "GET /instruction/{number}.pdf" -> pdf(operation(path.substring(13, path.length() - 4)));
                case "GET /payment_operation_token/" -> token(q);
                case "GET /payment_operation/" -> status(q);
                case "GET /currencies/" -> data.currencies.stream().map(c -> Map.of("currency", c)).toList();
                case "GET /langs/" -> data.langs.stream().map(l -> Map.of("lang", l)).toList();
                case "POST /unregister/" -> unregister(GSON.fromJson(new String(ex.getRequestBody().readAllBytes(), UTF_8), Unregister.class));
                default -> throw new Refused(404, "NOT_FOUND", "Nie znaleziono: " + route);
            };
        } catch (Refused r) {
            status = r.status;
            reply = new Failure(r.code, r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            reply = new Failure("SERVER_ERROR", "Błąd serwera: " + e);
        }
        Doc doc = reply instanceof Doc d ? d : new Doc("application/json; charset=utf-8", json(reply).getBytes(US_ASCII));
        ex.getResponseHeaders().set("Content-Type", doc.type());
        ex.sendResponseHeaders(status, doc.body().length);
        try (OutputStream o = ex.getResponseBody()) { o.write(doc.body()); }
    }

    // ---- the module's calls

    MerchantInformation channels(Map<String, String> q) {
        Merchant m = merchant(q.get("id"));
        String money = money(amount(q.get("amount"))) + " " + currency(q.get("currency"));
        return new MerchantInformation(data.channels, new PaymentDetails(m.name(), "false", money), data.forms, data.countries);
    }

    TokenResult token(Map<String, String> q) {
        merchant(q.get("id"));
        BigDecimal amount = amount(q.get("amount"));
        Operation found = null;
        for (Operation o : operations.values())
            if (o.merchant.equals(q.get("id")) && new BigDecimal(o.amount).compareTo(amount) == 0 && o.currency.equals(q.get("currency"))
                    && Objects.equals(o.control, q.get("control")) && o.channel_id.equals(q.get("channel"))) found = o;
        if (found == null) throw new Refused(404, "OPERATION_NOT_FOUND", "Nie znaleziono operacji o podanych danych");
        return new TokenResult(found.token, found.number, found.creation_datetime);
    }

    Operation status(Map<String, String> q) {
        Operation o = operations.get(q.getOrDefault("token", ""));
        if (o == null || !o.number.equals(q.get("number")) || !o.merchant.equals(q.get("id")))
            throw new Refused(404, "OPERATION_NOT_FOUND", "Nie znaleziono operacji " + q.get("number"));
        o.status_i18n = STATUS_I18N.getOrDefault(o.status, o.status);
        return o;
    }

    Map<String, String> unregister(Unregister u) {
        CardInfo c = u == null ? null : cards.get(u.credit_card_id());
        if (c == null || !c.customer.equals(u.credit_card_customer_id()) || !c.merchant.equals(u.id()))
            throw new Refused(404, "CARD_NOT_FOUND", "Nie znaleziono zapamiętanej karty");
        if (!"unregister_for_seller_accout".equals(u.unregister_type()))
            throw new Refused(400, "INVALID_UNREGISTER_TYPE", "Nieznany rodzaj wyrejestrowania: " + u.unregister_type());
        cards.remove(c.credit_card_id);
        return Map.of("status", "OK", "description", "Karta " + c.masked_number + " została usunięta");
    }

    // ---- the web payment page

    Doc pay(Map<String, String> q) {
        Merchant m = merchant(q.get("id"));
        BigDecimal amount = amount(q.get("amount"));
        String currency = currency(q.get("currency")), description = q.getOrDefault("description", "").trim();
        Channel c = data.channels.stream().filter(x -> String.valueOf(x.id).equals(q.get("channel"))).findFirst()
                .orElseThrow(() -> new Refused(400, "UNKNOWN_CHANNEL", "Nieznany kanał płatności: " + q.get("channel")));
        if (c.is_offline || !"false".equals(c.is_disable)) throw new Refused(400, "CHANNEL_DISABLED", "Kanał " + c.name + " jest niedostępny");
        if (description.isEmpty()) throw new Refused(400, "MISSING_FIELD", "Brak opisu płatności");
        boolean storedCard = q.containsKey("credit_card_id");
        for (Form f : data.forms)
            if (c.form_names.contains(f.form_name()) && !(storedCard && f.form_name().equals("credit_card"))) check(f.fields(), q);
        Operation op = new Operation();
        op.credit_card_info = c.form_names.contains("credit_card") ? card(m, q) : null;
        op.token = UUID.randomUUID().toString().replace("-", "");
        op.number = String.format("M%s-%04d", m.id().substring(Math.max(0, m.id().length() - 4)), nextNumber++);
        op.merchant = m.id();
        op.lang = q.get("lang");
        op.amount = money(amount);
        op.currency = currency;
        op.money = op.amount + " " + currency;
        op.description = description;
        op.control = q.get("control");
        op.channel_id = String.valueOf(c.id);
        op.creation_datetime = LocalDateTime.now().format(DATE_TIME);
        op.status_i18n = STATUS_I18N.get(op.status);
        operations.put(op.token, op);
        Instruction ins = data.instructions.get(op.channel_id);
        String call = ins == null ? "result" : "instruction";
        Object answer = ins == null ? op : new InstructionResult(new PaymentInstruction(
                List.of(new Resource(switch (ins.mimetype()) {
                    case "text/html" -> BASE + "/bank/?number=" + op.number;
                    case "application/pdf" -> BASE + "/instruction/" + op.number + ".pdf";
                    default -> ins.url();
                }, ins.mimetype())),
                List.of(new InstructionText(ins.text(), params(op))), new OperationRef(op.token, op.number)));
        String base64 = Base64.getEncoder().encodeToString(json(answer).getBytes(US_ASCII));
        return html("Płatność " + op.number, "<p>Operacja " + op.number + " na kwotę " + op.money + " została przyjęta.</p>\n"
                + "<script>\nAndroid." + call + "(\"" + base64 + "\");\n</script>");
    }

    /** The sender data of one form: required fields present, values matching regex, length and choices. */
    static void check(List<Field> fields, Map<String, String> q) {
        for (Field f : fields) {
            String v = q.getOrDefault(f.name(), "").trim();
            boolean box = "check".equals(f.type());
            if ("true".equals(f.required()) && (box ? !v.equals("true") && !v.equals("1") : v.isEmpty()))
                throw new Refused(400, "MISSING_FIELD", "Wymagane pole: " + f.label());
            if (box || v.isEmpty()) continue;
            if (f.regex() != null && !v.matches(f.regex()) || f.max_len() != null && v.length() > Integer.parseInt(f.max_len()))
                throw new Refused(400, "INVALID_FIELD", "Nieprawidłowa wartość pola: " + f.label());
            if (f.choices() == null || f.choices().isEmpty()) continue;
            Choice choice = f.choices().stream().filter(ch -> ch.value().equals(v)).findFirst()
                    .orElseThrow(() -> new Refused(400, "INVALID_FIELD", "Nieprawidłowa wartość pola: " + f.label()));
            if (choice.fields() != null) check(choice.fields(), q);
        }
    }

    /** A card payment: the stored card paid with, or the typed card checked and, if asked, stored. */
    CardInfo card(Merchant m, Map<String, String> q) {
        String customer = q.getOrDefault("credit_card_customer_id", "");
        if (q.containsKey("credit_card_id")) {
            CardInfo c = cards.get(q.get("credit_card_id"));
            if (c == null || !c.customer.equals(customer) || !c.merchant.equals(m.id()))
                throw new Refused(400, "CARD_NOT_FOUND", "Nie znaleziono zapamiętanej karty");
            return null;
        }
        String number = q.get("credit_card_number").replace(" ", "");
        // A typed card is checked only by its Luhn digit sum, its length and its expiry month, and
        // nothing is charged to it, unlike the payment gateway, which has a card payment
        // authorized by the card's issuer.
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        if (number.length() < 12 || number.length() > 19 || sum % 10 != 0) throw new Refused(400, "INVALID_CARD", "Nieprawidłowy numer karty");
        if (YearMonth.of(Integer.parseInt(q.get("credit_card_expiration_date_year")), Integer.parseInt(q.get("credit_card_expiration_date_month"))).isBefore(YearMonth.now()))
            throw new Refused(400, "CARD_EXPIRED", "Karta straciła ważność");
        if (!"1".equals(q.get("credit_card_store")) || customer.isEmpty()) return null;
        String brand = number.startsWith("4") ? "visa" : "mastercard";
        CardInfo c = new CardInfo();
        c.credit_card_id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        c.masked_number = number.substring(0, 6) + "*".repeat(number.length() - 10) + number.substring(number.length() - 4);
        c.unregister_url = BASE + "/unregister";
        c.brand = Map.of("codename", brand, "name", brand.equals("visa") ? "Visa" : "Mastercard");
        c.merchant = m.id();
        c.customer = customer;
        cards.put(c.credit_card_id, c);
        return c;
    }

    // ---- the bank's page and the printable instruction of an operation

    List<Param> params(Operation op) {
        Merchant m = merchant(op.merchant);
        return List.of(new Param("Odbiorca", m.name()), new Param("Numer rachunku", m.account()),
                new Param("Tytuł przelewu", op.number), new Param("Kwota", op.money));
    }

    Doc bank(Operation op) {
        StringBuilder rows = new StringBuilder();
        for (Param p : params(op)) rows.append("<tr><td>").append(p.label()).append("</td><td>").append(p.value()).append("</td></tr>\n");
        return html("Bank - przelew " + op.number, "<h1>Przelew</h1>\n<p>Sprawdź dane przelewu i zatwierdź go w swoim banku.</p>\n<table>\n"
                + rows + "</table>\n<p>Status operacji: " + STATUS_I18N.getOrDefault(op.status, op.status) + "</p>");
    }

    /** A one-page PDF (Helvetica, ASCII) with the transfer data. */
    Doc pdf(Operation op) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td (Instrukcja platnosci " + op.number + ") Tj");
        for (Param p : params(op)) text.append(" (").append(ascii(p.label() + ": " + p.value())).append(") '");
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return new Doc("application/pdf", pdf.toString().getBytes(US_ASCII));
    }

    // ---- helpers

    Merchant merchant(String id) {
        return data.merchants.stream().filter(m -> m.id().equals(id)).findFirst()
                .orElseThrow(() -> new Refused(404, "UNKNOWN_MERCHANT", "Nieznany sprzedawca: " + id));
    }

    Operation operation(String number) {
        return operations.values().stream().filter(o -> o.number.equals(number)).findFirst()
                .orElseThrow(() -> new Refused(404, "OPERATION_NOT_FOUND", "Nie znaleziono operacji " + number));
    }

    String currency(String c) {
        if (!data.currencies.contains(c)) throw new Refused(400, "UNSUPPORTED_CURRENCY", "Nieobsługiwana waluta: " + c);
        return c;
    }

    static BigDecimal amount(String s) {
        try {
            BigDecimal v = new BigDecimal(s.trim());
            if (v.signum() > 0) return v;
        } catch (RuntimeException e) {
            // refused below
        }
        throw new Refused(400, "INVALID_AMOUNT", "Nieprawidłowa kwota: " + s);
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static Doc html(String title, String body) {
        return new Doc("text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body>\n" + body + "\n</body></html>\n").getBytes(UTF_8));
    }

    /** Gson JSON with non-ASCII characters sent as escapes (backslash, u, 4 hex digits), so any charset reads it alike. */
    /** Text for a PDF string: letters without accents, other non-ASCII dropped, delimiters escaped. */
    static String ascii(String s) {
        return Normalizer.normalize(s.replace('ł', 'l').replace('Ł', 'L'), Normalizer.Form.NFD).replaceAll("[^\\x20-\\x7e]", "")
                .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
