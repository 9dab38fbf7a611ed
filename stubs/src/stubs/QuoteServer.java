// Stand-in for the app's quote server (GET /hq?funcno=..&flowno=..); not the real service. Each
// code in stubs/data/quote.txt gets a fixed day series and a day of minutes from its seed, and every
// answer (change, percent, averages, moving averages, book) is computed from them.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class QuoteServer implements HttpHandler {

    /** Minutes of the trading day: 9:30-11:30 and 13:01-15:00, as minutes since midnight. */
    private static final int MINUTES = 241;

    /** One code: daily bars oldest first (the last is today, built from the minutes); prices in cents. */
    private static final class Stock {
        final Map<String, String> info;
        final int base;
        final int[] date, open, high, low, close;
        final long[] vol;
        final double[] amount;
        final int[] price = new int[MINUTES];
        final long[] minVol = new long[MINUTES];

        Stock(Map<String, String> info, int days) {
            this.info = info;
            base = Math.round(Float.parseFloat(info.get("base")) * 100);
            date = new int[days];
            open = new int[days];
            high = new int[days];
            low = new int[days];
            close = new int[days];
            vol = new long[days];
            amount = new double[days];
        }

        int yclose(int day) {
            return day == 0 ? base : close[day - 1];
        }

        boolean isIndex() {
            return "0".equals(info.get("type"));
        }
    }

    private static Map<String, Stock> stocks;

    /** Builds the series afresh from the data files. */
    QuoteServer() throws IOException {
        load();
    }

    /** Today's last price of a code in yuan, NaN if the code is unknown. */
    static float price(String code) throws IOException {
        Stock s = stocks().get(code);
        return s == null ? Float.NaN : s.close[s.close.length - 1] / 100f;
    }

    private static synchronized Map<String, Stock> stocks() throws IOException {
        if (stocks == null) load();
        return stocks;
    }

    private static synchronized void load() throws IOException {
        Map<String, String> settings = StubServers.settings();
        LocalDate last = LocalDate.parse(settings.get("quote_last_date"), DateTimeFormatter.BASIC_ISO_DATE);
        int days = Integer.parseInt(settings.get("quote_days"));
        Map<String, Stock> map = new LinkedHashMap<>();
        for (Map<String, String> info : StubServers.table("quote.txt")) {
            map.put(info.get("code"), make(info, last, days));
        }
        stocks = map;
    }

    private static Stock make(Map<String, String> info, LocalDate last, int days) {
        Stock s = new Stock(info, days);
        Random r = new Random(Long.parseLong(info.get("seed")));
        long volume = Long.parseLong(info.get("volume"));
        LocalDate d = last;
        for (int i = days - 1; i >= 0; i--, d = d.minusDays(1)) {
            while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) d = d.minusDays(1);
            s.date[i] = Integer.parseInt(d.format(DateTimeFormatter.BASIC_ISO_DATE));
        }
        double sd = s.isIndex() ? 0.01 : 0.02;
        for (int i = 0; i < days - 1; i++) {
            int from = s.yclose(i) + (s.base - s.yclose(i)) / 10;
            int o = move(from, r, sd / 3);
            int c = move(from, r, sd);
            s.open[i] = o;
            s.close[i] = c;
            s.high[i] = (int) Math.round(Math.max(o, c) * (1 + Math.abs(r.nextGaussian()) * sd / 3));
            s.low[i] = (int) Math.round(Math.min(o, c) * (1 - Math.abs(r.nextGaussian()) * sd / 3));
            s.vol[i] = (long) (volume * (0.6 + 0.8 * r.nextDouble()));
            s.amount[i] = s.vol[i] * (o + s.high[i] + s.low[i] + c) / 400.0;
        }
        int today = days - 1;
        for (int m = 0; m < MINUTES; m++) {
            s.price[m] = move(m == 0 ? s.yclose(today) : s.price[m - 1], r, m == 0 ? sd / 3 : sd / 12);
            s.minVol[m] = (long) (volume / 240.0 * (0.3 + 1.4 * r.nextDouble()));
            s.amount[today] += s.minVol[m] * s.price[m] / 100.0;
        }
        s.open[today] = s.price[0];
        s.close[today] = s.price[MINUTES - 1];
        s.high[today] = Arrays.stream(s.price).max().getAsInt();
        s.low[today] = Arrays.stream(s.price).min().getAsInt();
        s.vol[today] = Arrays.stream(s.minVol).sum();
        return s;
    }

    private static int move(int cents, Random r, double sd) {
        return Math.max(1, (int) Math.round(cents * (1 + r.nextGaussian() * sd)));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = StubServers.form(ex.getRequestURI().getRawQuery(), Charset.forName("GB2312"));
            String fn = String.valueOf(q.get("funcno"));
            if (!ex.getRequestURI().getPath().equals("/hq")) {
                StubServers.reply(ex, 404, "text/plain", StubServers.utf8("not found"));
            } else if (fn.equals("20007")) {
                baseInfo(ex, q);
            } else {
                text(ex, fn, q);
            }
        } catch (Exception e) {
            StubServers.reply(ex, 500, "text/plain", StubServers.utf8(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    /**
     * The text functions: a header record "error_no,funcno,flowno,records[,message]", then one
     * record per row, records split by '|', fields by ','. A bad request gets error_no -1 and no rows.
     */
    private void text(HttpExchange ex, String fn, Map<String, String> q) throws IOException {
        List<String> records = new ArrayList<>();
        String error = null;
        try {
            switch (fn) {
            case "70007":
                for (String code : String.valueOf(q.get("stock_list")).split("\\|")) records.add(listRecord(find(code, null)));
                break;
            case "70005":
                records.add(detail(find(q.get("stock_code"), q.get("market"))));
                break;
            case "70000":
                minutes(find(q.get("stock_code"), q.get("market")), records);
                break;
            case "70001":
                Stock s = find(q.get("stock_code"), q.get("market"));
                int count = q.containsKey("count") ? Integer.parseInt(q.get("count")) : s.date.length;
                for (int i = Math.max(0, s.date.length - count); i < s.date.length; i++) records.add(dayRecord(s, i));
                break;
            default:
                throw new IllegalArgumentException("unknown funcno " + fn);
            }
        } catch (IllegalArgumentException e) {
            error = e.getMessage();
            records.clear();
        }
        StringBuilder sb = new StringBuilder(error == null ? "0" : "-1");
        sb.append(',').append(fn).append(',').append(q.get("flowno")).append(',').append(records.size());
        if (error != null) sb.append(',').append(error);
        for (String record : records) sb.append('|').append(record);
        StubServers.reply(ex, 200, "text/plain;charset=UTF-8", StubServers.utf8(sb.toString()));
    }

    private static Stock find(String code, String market) throws IOException {
        Stock s = stocks().get(code);
        if (s == null || (market != null && !market.isEmpty() && !market.equalsIgnoreCase(s.info.get("market")))) {
            throw new IllegalArgumentException("unknown code " + code + " " + market);
        }
        return s;
    }

    /** 70007: code,name,type,market,yclose,price,volume,amount,change,percent(%),pe,turnover(%),amplitude(%). */
    private static String listRecord(Stock s) {
        int t = s.date.length - 1;
        int yc = s.yclose(t);
        int now = s.close[t];
        return join(s.info.get("code"), s.info.get("name"), s.info.get("type"), s.info.get("market"), c(yc), c(now),
                s.vol[t], f(s.amount[t]), c(now - yc), f((now - yc) * 100.0 / yc), f(pe(s)), f(turnover(s)),
                f((s.high[t] - s.low[t]) * 100.0 / yc));
    }

    /**
     * 70005: sell 5..1 and buy 1..5 (price, volume), yclose, open, high, low, now, volume, amount,
     * outside, inside, change, change ratio (not percent), deals, turnover(%), date.
     */
    private static String detail(Stock s) {
        int t = s.date.length - 1;
        int yc = s.yclose(t);
        int now = s.close[t];
        List<Object> fields = new ArrayList<>();
        Random r = new Random(Long.parseLong(s.info.get("seed")) * 31 + 7);
        for (int k = -5; k <= 5; k++) {
            if (k == 0) continue;
            int level = k < 0 ? now - k : now - k + 1;
            fields.add(s.isIndex() ? "0.00" : c(level));
            fields.add(s.isIndex() ? 0 : 100 * (1 + r.nextInt(300)));
        }
        long outside = 0;
        for (int m = 0; m < MINUTES; m++) {
            if (m == 0 || s.price[m] >= s.price[m - 1]) outside += s.minVol[m];
        }
        fields.addAll(Arrays.asList(c(yc), c(s.open[t]), c(s.high[t]), c(s.low[t]), c(now), s.vol[t], f(s.amount[t]),
                outside, s.vol[t] - outside, c(now - yc), String.format(Locale.ROOT, "%.4f", (now - yc) / (double) yc),
                s.vol[t] / 1000, f(turnover(s)), s.date[t]));
        return join(fields.toArray());
    }

    /** 70000: minute, price, amount and volume of that minute, average price so far. */
    private static void minutes(Stock s, List<String> records) {
        double money = 0;
        long volume = 0;
        for (int m = 0; m < MINUTES; m++) {
            double minuteMoney = s.minVol[m] * s.price[m] / 100.0;
            money += minuteMoney;
            volume += s.minVol[m];
            records.add(join(m <= 120 ? 570 + m : 660 + m, c(s.price[m]), String.format(Locale.ROOT, "%.0f", minuteMoney),
                    s.minVol[m], String.format(Locale.ROOT, "%.3f", money / volume)));
        }
    }

    /** 70001: date, open, high, low, close, amount, volume, yclose, ma5, ma10, ma20, ma60; prices in whole cents. */
    private static String dayRecord(Stock s, int i) {
        return join(s.date[i], s.open[i], s.high[i], s.low[i], s.close[i], String.format(Locale.ROOT, "%.0f", s.amount[i]),
                s.vol[i], s.yclose(i), ma(s, i, 5), ma(s, i, 10), ma(s, i, 20), ma(s, i, 60));
    }

    /** Average close of the n days up to day i (fewer at the start of the series), in cents. */
    private static long ma(Stock s, int i, int n) {
        int from = Math.max(0, i - n + 1);
        return Math.round(Arrays.stream(s.close, from, i + 1).average().getAsDouble());
    }

    /** Price over yearly profit per share: JLY thousands of yuan over ZBNB months, ZGB ten thousands of shares. */
    private static double pe(Stock s) {
        if (s.isIndex()) return 0;
        double perShare = Double.parseDouble(s.info.get("jly")) * 0.1 / Double.parseDouble(s.info.get("zgb"));
        return Double.parseDouble(s.info.get("zbnb")) * s.close[s.close.length - 1] / 100.0 / (12 * perShare);
    }

    private static double turnover(Stock s) {
        return s.isIndex() ? 0 : s.vol[s.vol.length - 1] * 100.0 / (Double.parseDouble(s.info.get("ltag")) * 10000);
    }

    /**
     * 20007: a 16-byte little-endian head (funcno, status 0 or -1, 0, 0; no SOH byte in it) and the
     * SOH-separated fields, counted from the head as HQRequest reads them. Indexes have none.
     */
    private void baseInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        ByteBuffer head = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        String body;
        try {
            Stock s = find(q.get("stock_code"), q.get("market"));
            if (s.isIndex()) throw new IllegalArgumentException("no base info for " + s.info.get("code"));
            // quote.txt column of each field (SC, -, GPDM, GXRQ, ZGB, ..., ZBNB, SSDATE); the others are 0
            String[] columns = "market,name,code,,zgb,,,,,,ltag,,,zzc,,,,,,,,jzc,,,,,,,,,,jly,jly,,,dy,hy,zbnb,ssdate".split(",");
            String[] fields = new String[columns.length];
            for (int k = 0; k < fields.length; k++) fields[k] = columns[k].isEmpty() ? "0" : s.info.get(columns[k]);
            fields[3] = String.valueOf(s.date[s.date.length - 1]);
            fields[34] = f(Double.parseDouble(s.info.get("jzc")) / (Double.parseDouble(s.info.get("zgb")) * 10));
            head.putInt(20007).putInt(0);
            body = String.join("\u0001", fields);
        } catch (IllegalArgumentException e) {
            head.putInt(20007).putInt(-1);
            body = e.getMessage();
        }
        byte[] text = body.getBytes(StandardCharsets.UTF_8);
        byte[] reply = Arrays.copyOf(head.array(), 16 + text.length);
        System.arraycopy(text, 0, reply, 16, text.length);
        StubServers.reply(ex, 200, "application/octet-stream", reply);
    }

    private static String c(int cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    private static String f(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String join(Object... fields) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fields.length; i++) sb.append(i == 0 ? "" : ",").append(fields[i]);
        return sb.toString();
    }
}
