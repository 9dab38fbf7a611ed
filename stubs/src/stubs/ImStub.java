// Stand-in for the app's IM server; not the real service. TCP on 127.0.0.1, "TK" packets: an 18-byte
// little-endian head ('T','K', funcno, flag 0, serial 0, body length) and a UTF-8 body whose values
// each end with 0x01 and whose rows each end with 0x02. Logs in the accounts of stubs/data/im_users.txt
// (and users.txt), tells each client its group "E组合服务" and the group's advisor, answers heartbeats
// and passes chat messages (21003) on, now or when the receiver logs in, until their receipt (20013).
package stubs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class ImStub {

    static final String GROUP_ID = "7001";
    static final String GROUP_NAME = "E组合服务";
    private static final int MAX_BODY = 1 << 20;

    private static ServerSocket server;
    private static Thread acceptor;
    /** im_login_code to {im_id, name, role}. */
    private static final Map<String, String[]> USERS = new HashMap<>();
    private static final Set<Conn> CONNS = ConcurrentHashMap.newKeySet();
    /** IM id to its logged-in connection. */
    private static final Map<String, Conn> ONLINE = new ConcurrentHashMap<>();
    /** Chat messages without a receipt yet. */
    private static final List<Msg> PENDING = new ArrayList<>();
    private static int lastMessageId;
    private static String[] advisor;

    private ImStub() {
    }

    /** Starts the stand-in on 127.0.0.1:port; calling it again while it runs does nothing. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        USERS.clear();
        advisor = null;
        for (Map<String, String> u : StubServers.table("im_users.txt")) {
            String[] user = {u.get("im_id"), u.get("name"), u.get("role")};
            USERS.put(u.get("im_login_code"), user);
            if ("advisor".equals(user[2])) advisor = user;
        }
        if (Files.exists(StubServers.dataDir().resolve("users.txt"))) {
            for (Map<String, String> u : StubServers.table("users.txt")) {
                String code = u.getOrDefault("im_login_code", "");
                if (!code.isEmpty()) USERS.putIfAbsent(code, new String[] {u.get("account"), u.get("client_name"), "client"});
            }
        }
        ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(StubServers.HOST));
        server = ss;
        acceptor = daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Conn c = new Conn(ss.accept());
                    CONNS.add(c);
                    daemon(c, "im-stub-conn");
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "im-stub-accept");
    }

    /** Sends 21008 to every connection, closes them and the port, and forgets all messages. */
    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.close();
            acceptor.join(5000); // the port is free only once the accepting thread has left accept()
        } catch (IOException | InterruptedException e) {
            // already closed, or interrupted while waiting
        }
        server = null;
        for (Conn c : CONNS) c.kick();
        ONLINE.clear();
        synchronized (PENDING) {
            PENDING.clear();
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Splits a body into rows (ended by 0x02) of values (ended by 0x01); an unended tail counts too. */
    static List<List<String>> rows(String body) {
        List<List<String>> rows = new ArrayList<>();
        for (String row : body.split("\u0002")) {
            if (row.isEmpty()) continue;
            List<String> values = new ArrayList<>(Arrays.asList(row.split("\u0001", -1)));
            if (values.get(values.size() - 1).isEmpty()) values.remove(values.size() - 1);
            rows.add(values);
        }
        return rows;
    }

    private static String advisorStatus() {
        return advisor != null && ONLINE.containsKey(advisor[0]) ? "0" : "3";
    }

    private static final class Msg {
        final String[] cols;
        Conn sentOn;

        Msg(String[] cols) {
            this.cols = cols;
        }
    }

    private static final class Conn implements Runnable {
        private final Socket socket;
        private String imId;

        Conn(Socket socket) {
            this.socket = socket;
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                byte[] head = new byte[18];
                while (true) {
                    in.readFully(head);
                    ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                    int len = h.getInt(14);
                    if (head[0] != 'T' || head[1] != 'K' || len < 0 || len > MAX_BODY) break;
                    byte[] body = new byte[len];
                    in.readFully(body);
                    handle(h.getInt(2), rows(new String(body, StandardCharsets.UTF_8)));
                }
            } catch (IOException e) {
                // gone or cut short: drop the connection
            }
            kick();
        }

        private void handle(int funcno, List<List<String>> rows) {
            if (funcno == 1) {
                send(2);
            } else if (funcno == 20001 && !rows.isEmpty()) {
                login(rows.get(0).get(0));
            } else if (imId == null) {
                return;
            } else if (funcno == 21001) {
                send(21001, GROUP_ID, GROUP_NAME);
            } else if (funcno == 21002) {
                sendAdvisor();
            } else if (funcno == 21003) {
                String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                for (List<String> r : rows) {
                    if (r.size() < 3) continue;
                    String time = r.size() > 5 && r.get(5).matches("\\d{14}") ? r.get(5) : now;
                    Msg m;
                    synchronized (PENDING) {
                        m = new Msg(new String[] {imId, r.get(1), r.get(2), "", "0", time, String.valueOf(++lastMessageId)});
                        PENDING.add(m);
                    }
                    Conn to = ONLINE.get(m.cols[1]);
                    if (to != null) to.deliver();
                }
            } else if (funcno == 20013) {
                for (List<String> r : rows) {
                    synchronized (PENDING) {
                        PENDING.removeIf(m -> r.size() >= 3 && m.cols[1].equals(imId) && m.cols[6].equals(r.get(2)));
                    }
                }
            }
        }

        private void login(String code) {
            String[] user = USERS.get(code);
            if (user == null) {
                send(21006, "0");
                kick();
                return;
            }
            imId = user[0];
            // a second login of the same account takes its messages; the first connection stays open,
            // since its 21008 would mark the app (one static state) offline
            ONLINE.put(imId, this);
            send(21005, imId, user[1]);
            send(21006, "1");
            send(21001, GROUP_ID, GROUP_NAME);
            sendAdvisor();
            deliver();
            if (user == advisor) advisorChanged("0");
        }

        private void sendAdvisor() {
            if (advisor != null) send(21002, GROUP_ID, advisor[1], GROUP_NAME, advisorStatus(), advisor[0]);
        }

        /** Sends this receiver every message without a receipt that it has not had on this connection. */
        private void deliver() {
            synchronized (PENDING) {
                for (Msg m : PENDING) {
                    if (m.cols[1].equals(imId) && m.sentOn != this) {
                        m.sentOn = this;
                        send(21003, m.cols);
                    }
                }
            }
        }

        private void advisorChanged(String status) {
            for (Conn c : ONLINE.values()) {
                if (c != this) c.send(21010, advisor[0], advisor[1], status);
            }
        }

        /** Says 21008 and closes; the advisor's clients learn it went offline. */
        private void kick() {
            if (!CONNS.remove(this)) return;
            send(21008);
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
            if (imId != null && ONLINE.remove(imId, this) && advisor != null && imId.equals(advisor[0])) {
                advisorChanged("3");
            }
        }

        /** One packet with one row of values (no row for no values). */
        private synchronized void send(int funcno, String... values) {
            StringBuilder b = new StringBuilder();
            for (String v : values) b.append(v).append('\u0001');
            if (values.length > 0) b.append('\u0002');
            byte[] body = b.toString().getBytes(StandardCharsets.UTF_8);
            ByteBuffer p = ByteBuffer.allocate(18 + body.length).order(ByteOrder.LITTLE_ENDIAN);
            p.put((byte) 'T').put((byte) 'K').putInt(funcno).putInt(0).putInt(0).putInt(body.length).put(body);
            try {
                OutputStream out = socket.getOutputStream();
                out.write(p.array());
                out.flush();
            } catch (IOException e) {
                // the reader side notices and drops the connection
            }
        }
    }
}
