// Stand-in for the app's HTTP data server; not the real service. POST /servlet/ws/Request with the
// form field jsonContent (the request's JSON, function_id inside) and the session id in the path
// (";jsessionid=ID"); GET /servlet/ws/WebRequest?function=ClientInfo&type=..&id=.. for web content;
// GET /download/NAME for the ad image and the update file. Everything comes from stubs/data/.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DataServer implements HttpHandler {

    /** The key of the app's DESCodec (the password form). */
    private static final String DES_KEY = "jalvirex";
    private static final String RELOGIN = "登录已失效，请重新登录";
    private static final List<String> HIDDEN = Arrays.asList("account", "password", "sets");

    private static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String> PASSWORDS = new ConcurrentHashMap<>();
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static final List<String> USAGE = Collections.synchronizedList(new ArrayList<>());
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String base;

    /** Loads the users afresh; sessions, usage records and changed passwords start empty. */
    DataServer(int port) throws IOException {
        base = "http://" + StubServers.HOST + ":" + port;
        USERS.clear();
        PASSWORDS.clear();
        SESSIONS.clear();
        USAGE.clear();
        for (Map<String, String> user : StubServers.table("users.txt")) {
            USERS.put(user.get("account"), user);
            PASSWORDS.put(user.get("account"), user.get("password"));
        }
    }

    /** How many usage records (210023) have been received. */
    public static int usageRecordCount() {
        return USAGE.size();
    }

    /** The usage records (210023) received so far, one per record. */
    public static List<String> usageRecords() {
        synchronized (USAGE) {
            return new ArrayList<>(USAGE);
        }
    }

    /** Ends every session, so the next call is answered with the re-login message. */
    public static void endSessions() {
        SESSIONS.clear();
    }

    private static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String session = null;
            int semi = path.indexOf(";jsessionid=");
            if (semi >= 0) {
                session = path.substring(semi + ";jsessionid=".length());
                path = path.substring(0, semi);
            }
            Map<String, String> params = StubServers.form(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
            if (path.equals("/servlet/ws/Request")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                params.putAll(StubServers.form(body, StandardCharsets.UTF_8));
                Map<String, String> p = Json.readObject(String.valueOf(params.get("jsonContent")));
                byte[] json = StubServers.utf8(Json.write(call(p, session)));
                StubServers.reply(ex, 200, "application/json;charset=UTF-8", json);
            } else if (path.equals("/servlet/ws/WebRequest")) {
                web(ex, params);
            } else if (path.startsWith("/download/")) {
                download(ex, path.substring("/download/".length()));
            } else {
                StubServers.reply(ex, 404, "text/plain", StubServers.utf8("not found"));
            }
        } catch (Exception e) {
            StubServers.reply(ex, 500, "text/plain", StubServers.utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /** One function call: the reply with head and resultList, paged when page_num is sent. */
    private Map<String, Object> call(Map<String, String> p, String session) throws IOException {
        String fn = String.valueOf(p.get("function_id"));
        List<Map<String, String>> rows = new ArrayList<>();
        try {
            if (fn.equals("220001")) {
                rows.add(login(p));
            } else if (fn.equals("210013")) {
                Map<String, String> s = StubServers.settings();
                rows.add(row("version_code", s.get("version_code"), "android_url",
                        base + "/download/" + s.get("update_file"), "update_info", s.get("update_info")));
            } else if (fn.equals("210021")) {
                rows.add(row("ad_url", base + "/download/" + StubServers.settings().get("ad_file")));
            } else {
                String account = session == null ? null : SESSIONS.get(session);
                if (account == null) throw new Refusal(RELOGIN);
                rows = call(fn, p, USERS.get(account));
            }
        } catch (Refusal r) {
            return result(fn, "-1", r.getMessage(), new ArrayList<>(), 0, 0);
        }
        int total = rows.size();
        int pages = total == 0 ? 0 : 1;
        if (p.containsKey("page_num")) {
            int size = Integer.parseInt(p.getOrDefault("page_size", StubServers.settings().get("page_size")));
            int from = Math.max(0, (Integer.parseInt(p.get("page_num")) - 1) * size);
            pages = (total + size - 1) / size;
            rows = rows.subList(Math.min(from, total), Math.min(from + size, total));
        }
        return result(fn, "0", "", rows, pages, total);
    }

    private static Map<String, Object> result(String fn, String errorNo, String info, List<Map<String, String>> rows,
            int pages, int lines) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("head", row("error_no", errorNo, "error_info", info, "total_pages", String.valueOf(pages),
                "total_lines", String.valueOf(lines), "function_id", fn));
        result.put("resultList", rows);
        return result;
    }

    private static Map<String, String> login(Map<String, String> p) throws Refusal {
        Map<String, String> user = USERS.get(String.valueOf(p.get("loginAccount")));
        String password = decode(p.get("loginPwd"));
        if (user == null || password == null || !password.equals(PASSWORDS.get(user.get("account")))) {
            throw new Refusal("账号或密码错误");
        }
        String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        SESSIONS.put(session, user.get("account"));
        Map<String, String> row = row("account_id", user.get("account"));
        for (Map.Entry<String, String> e : user.entrySet()) {
            if (!HIDDEN.contains(e.getKey())) row.put(e.getKey(), e.getValue());
        }
        row.put("random_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
        row.put("session_id", session);
        return row;
    }

    /** A call that needs a live session; the set is the request's set_id if it is one of the user's. */
    private static List<Map<String, String>> call(String fn, Map<String, String> p, Map<String, String> user)
            throws IOException, Refusal {
        List<String> sets = Arrays.asList(user.get("sets").split(","));
        String set = sets.contains(p.get("set_id")) ? p.get("set_id") : sets.get(0);
        List<Map<String, String>> rows = new ArrayList<>();
        switch (fn) {
        case "210000":
            for (String id : sets) rows.addAll(rows("sets.txt", p, id));
            return rows;
        case "210010":
            rows = rows("sets.txt", p, set);
            for (Map<String, String> row : rows) row.put("setname", row.get("set_name"));
            return rows;
        case "210003":
            rows = rows("holdings.txt", p, set);
            for (Map<String, String> row : rows) {
                float now = QuoteServer.price(row.get("stk_code"));
                float cost = Float.parseFloat(row.get("interest_price"));
                row.put("price", fmt(now));
                row.put("stk_profit", fmt((now - cost) / cost * 100) + "%");
            }
            return rows;
        case "210018":
        case "210019":
            return industries(rows("holdings.txt", p, set), fn.equals("210019"));
        case "210004":
            List<Map<String, String>> curve = rows("f210015.txt", p, set);
            float last = curve.isEmpty() ? 0 : Float.parseFloat(curve.get(curve.size() - 1).get("ud_persent"));
            float prev = curve.size() < 2 ? 0 : Float.parseFloat(curve.get(curve.size() - 2).get("ud_persent"));
            rows.add(row("se_date", rows("sets.txt", p, set).get(0).get("se_date"), "sa_profits", fmt(last) + "%",
                    "day_profits", fmt(((100 + last) / (100 + prev) - 1) * 100) + "%"));
            return rows;
        case "210016":
        case "210017":
            return sold(rows("sold.txt", p, set), fn.equals("210017"));
        case "210022":
            String old = decode(p.get("old_pwd"));
            String fresh = decode(p.get("new_pwd"));
            if (old == null || !old.equals(PASSWORDS.get(user.get("account")))) throw new Refusal("原密码错误");
            if (fresh == null || fresh.isEmpty()) throw new Refusal("新密码无效");
            PASSWORDS.put(user.get("account"), fresh);
            return rows;
        case "210023":
            for (String record : String.valueOf(p.get("log_content")).split("#")) {
                if (!record.trim().isEmpty()) USAGE.add(record);
            }
            return rows;
        case "210001":
        case "210005":
        case "210006":
        case "210007":
        case "210012":
        case "210015":
        case "210020":
            return rows("f" + fn + ".txt", p, set);
        default:
            throw new Refusal("未知的功能号：" + fn);
        }
    }

    /**
     * The rows of a data file. A column named "@x" filters: a row is kept when its cell is "*" or
     * equals the request's x ("@set_id": the session's set; a request without x keeps every row).
     * Rows are sent with all their columns, "@" dropped from the names.
     */
    private static List<Map<String, String>> rows(String file, Map<String, String> p, String set) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        next:
        for (Map<String, String> row : StubServers.table(file)) {
            Map<String, String> out = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : row.entrySet()) {
                String key = e.getKey();
                if (key.startsWith("@")) {
                    String want = key.equals("@set_id") ? set : p.get(key.substring(1));
                    if (want != null && !e.getValue().equals("*") && !e.getValue().equals(want)) continue next;
                }
                out.put(key.replace("@", ""), e.getValue());
            }
            rows.add(out);
        }
        return rows;
    }

    /** Holdings grouped by industry (positions summed, the rest as cash); names joined by '|' if asked. */
    private static List<Map<String, String>> industries(List<Map<String, String>> holdings, boolean names) {
        Map<String, BigDecimal> percent = new LinkedHashMap<>();
        Map<String, String> stocks = new LinkedHashMap<>();
        BigDecimal cash = new BigDecimal(100);
        for (Map<String, String> h : holdings) {
            BigDecimal part = new BigDecimal(h.get("positions_cfg").replace("%", ""));
            percent.merge(h.get("industry"), part, BigDecimal::add);
            stocks.merge(h.get("industry"), h.get("stk_name"), (a, b) -> a + "|" + b);
            cash = cash.subtract(part);
        }
        if (cash.signum() > 0) {
            percent.put("现金", cash);
            stocks.put("现金", "现金");
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, BigDecimal> e : percent.entrySet()) {
            Map<String, String> row = row("industry", e.getKey(), "percent", e.getValue().stripTrailingZeros().toPlainString());
            if (names) row.put("stk_name", stocks.get(e.getKey()));
            rows.add(row);
        }
        return rows;
    }

    /** Sold stocks with their gain; those sold in the newest sale month, or the ten best. */
    private static List<Map<String, String>> sold(List<Map<String, String>> rows, boolean topTen) {
        String month = "";
        for (Map<String, String> row : rows) {
            float buy = Float.parseFloat(row.get("buy_price"));
            float gain = (Float.parseFloat(row.get("sale_price")) - buy) / buy * 100;
            row.put("stk_ud_persent", fmt(gain));
            row.put("ztsy", fmt(gain * Float.parseFloat(row.get("percent")) / 100));
            String m = row.get("sale_date").substring(0, 7);
            if (m.compareTo(month) > 0) month = m;
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            if (topTen || row.get("sale_date").startsWith(month)) out.add(row);
        }
        if (topTen) {
            out.sort(Comparator.comparing((Map<String, String> r) -> Float.parseFloat(r.get("stk_ud_persent"))).reversed());
            out = out.subList(0, Math.min(10, out.size()));
        }
        return out;
    }

    /** ClientInfo pages (content.txt by type and id). */
    private static void web(HttpExchange ex, Map<String, String> q) throws IOException {
        String title = "内容不存在";
        String body = "";
        int status = 404;
        for (Map<String, String> row : StubServers.table("content.txt")) {
            if ("ClientInfo".equals(q.get("function")) && row.get("type").equals(q.get("type"))
                    && row.get("id").equals(q.get("id"))) {
                title = row.get("title");
                body = row.get("html");
                status = 200;
            }
        }
        String html = "<html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
        StubServers.reply(ex, status, "text/html;charset=UTF-8", StubServers.utf8(html));
    }

    private static void download(HttpExchange ex, String name) throws IOException {
        Map<String, String> s = StubServers.settings();
        if (name.equals(s.get("ad_file"))) {
            StubServers.reply(ex, 200, "image/png", png(240, 360, Integer.parseInt(s.get("ad_color"), 16)));
        } else if (name.equals(s.get("update_file"))) {
            StringBuilder sb = new StringBuilder();
            while (sb.length() < 4096) sb.append("stand-in update package, version ").append(s.get("version_code")).append('\n');
            // The body is plain text of at least 4096 bytes, repeating the version line, not the
            // ZIP archive that an Android package is, yet it is sent with the APK content type, so
            // an installer given this file cannot parse it.
            StubServers.reply(ex, 200, "application/vnd.android.package-archive", StubServers.utf8(sb.toString()));
        } else {
            StubServers.reply(ex, 404, "text/plain", StubServers.utf8("not found"));
        }
    }

    /** A w x h PNG in the colour rgb. */
    private static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    /** The plain text of a DESCodec password form, or null when it is not one. */
    private static String decode(String form) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.US_ASCII))));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(form)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String fmt(float value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) row.put(keysAndValues[i], keysAndValues[i + 1]);
        return row;
    }
}
