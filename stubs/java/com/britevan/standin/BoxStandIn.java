/*
 * Stand-in for the network tuner box (the Wi-Fi/LAN tuner box that the app finds, sets up, updates,
 * records on and schedules recordings on), for tests and the start command. It serves, on the
 * address it is given (a loopback address), what the app asks of the box:
 *   UDP 6001   "gettype" -> the box's route mode ("wifi", "eth", "rtl8812au", ...)
 *   HTTP 80    /getfile/{bkr_version,scanfile,diskstatus,quality,Playlist.m3u8,seg<n>.ts,<stored file>},
 *              /version, /putfile, /putapp, /erase, /reboot, /fwupload, /rootfsupgrade, /jsonrpc,
 *              /recording
 *   HTTP 81    /description.xml (UPnP device description)
 *   HTTP 58080 /timerecord, /DelInfo, /RList, /rstatus, /ForciblyStop (the schedule API)
 *   UDP        SSDP M-SEARCH for a SAT>IP server -> the LOCATION of /description.xml (answerSsdp(),
 *              on a free port of the box's address: the SSDP address and port the app is pointed at)
 * It keeps what it is sent (files, Wi-Fi settings, schedules, sessions and their users, recordings
 * started and stopped, reboots) and builds every reply from that state. Tests read the state
 * through the getters. Port 80 needs the right to bind ports below 1024.
 */
package com.britevan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BoxStandIn {
    private static final long WEEK = 7L * 24 * 3600 * 1000;
    private static final Pattern PARAM = Pattern.compile("\"(\\w+)\":(.*?)(?=,\"\\w+\":|$)");

    /** What the box is; a test may change these before the app asks. */
    public volatile String routeMode = "wifi", mode = "B", style = "BOX", name = "Tuner box";
    public volatile String manufacturer = "Stand-in", modelName = "Network tuner", mac = "02:00:00:00:00:01";
    public volatile long firmwareTime = 1500000000L;
    public volatile int firmwareVersion = 1, tuners = 2;
    public volatile long diskKb = 4L * 1024 * 1024;
    public volatile String transcodingProfile = "";
    /** When set, /putfile and /putapp need these Basic credentials, else they answer 401. */
    public volatile String user, password;

    /** One running use of a tuner: a viewer's session or a scheduled recording's. */
    public static final class Session {
        public final String id, ip, machineName, userName;
        Session(String id, String ip, String machineName, String userName) {
            this.id = id; this.ip = ip; this.machineName = machineName; this.userName = userName;
        }
    }

    /** A scheduled recording as /timerecord sent it; startMs is its next start (UTC instant). */
    public static final class Schedule {
        public final String flag, channel, channelId, epg, pids, transcoding;
        public final int min, freq, type, jetLag;
        public final boolean repeat;
        public volatile long startMs;
        /** The session recording it while it runs, else null. */
        public volatile String session;
        Schedule(String flag, long startMs, Map<String, String> p, Map<String, String> headers) {
            this.flag = flag; this.startMs = startMs;
            channel = p.get("channel"); channelId = p.get("channel_id"); epg = p.get("epg");
            min = Integer.parseInt(p.get("min")); freq = parseInt(p.get("freq")); type = parseInt(p.get("Type"));
            repeat = "yes".equals(p.get("repeat"));
            pids = headers.get("pids"); transcoding = headers.get("transcoding-params");
            jetLag = parseInt(headers.get("JetLag"));
        }
        long endMs() { return startMs + min * 60000L; }
    }

    /** A recording the box made: by /recording (file name) or by a schedule (flag). */
    public static final class Recording {
        public final String file, session;
        public final long startMs;
        public volatile long stopMs;
        Recording(String file, String session, long startMs) { this.file = file; this.session = session; this.startMs = startMs; }
    }

    private final String address;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "box-stand-in"); t.setDaemon(true); return t; });
    private DatagramSocket udp, ssdp;
    private final Map<String, List<String>> received = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String[]> networks = new LinkedHashMap<>();
    private final List<Session> sessions = new ArrayList<>();
    private final List<Schedule> schedules = new ArrayList<>();
    private final List<Recording> recordings = new ArrayList<>();
    private final Map<String, String> network = new LinkedHashMap<>();
    private List<String> wifi = Collections.emptyList();
    private int reboots, nextId = 1;

    private BoxStandIn(String address) {
        this.address = address;
        network.put("Configuration", "DHCP");
        network.put("IPAddress", address);
    }

    public static BoxStandIn start(String address) throws IOException {
        BoxStandIn box = new BoxStandIn(address);
        InetAddress at = InetAddress.getByName(address);
        try {
            box.serve(at, 80, box::port80);
            box.serve(at, 81, box::port81);
            box.serve(at, 58080, box::port58080);
            box.udp = new DatagramSocket(null);
            box.udp.setReuseAddress(true);
            box.udp.bind(new InetSocketAddress(at, 6001));
        } catch (IOException e) {
            box.stop();
            throw e;
        }
        box.executor.execute(box::answerUdp);
        return box;
    }

    public void stop() {
        for (HttpServer server : servers) server.stop(0);
        if (udp != null) udp.close();
        if (ssdp != null) ssdp.close();
        executor.shutdownNow();
    }

    // ---- state for tests

    public String address() { return address; }
    /** The bodies sent to a path (an upload: the stored file name; UDP: "udp:6001", SSDP: "ssdp"), oldest first. */
    public synchronized List<String> received(String path) { return new ArrayList<>(received.getOrDefault(path, Collections.emptyList())); }
    public synchronized byte[] file(String name) { return files.get(name); }
    public synchronized List<String> files() { return new ArrayList<>(files.keySet()); }
    /** The last Wi-Fi settings uploaded (wificonf lines: security, SSID, [password or WEP key, key index]). */
    public synchronized List<String> wifi() { return wifi; }
    public synchronized int reboots() { return reboots; }
    public synchronized List<Schedule> schedules() { advance(); return new ArrayList<>(schedules); }
    public synchronized List<Session> sessions() { advance(); return users(); }
    public synchronized List<Recording> recordings() { advance(); return new ArrayList<>(recordings); }
    public synchronized Map<String, String> networkConfiguration() { return new LinkedHashMap<>(network); }

    /** A network the box sees (a line of /getfile/scanfile); level 1..70 is its quality. */
    public synchronized BoxStandIn addNetwork(String ssid, String security, int level) {
        networks.put(ssid, new String[]{security, String.valueOf(level)});
        return this;
    }

    /** A viewer at ip starts using a tuner (as streaming from the box does); returns its session id. */
    public synchronized String openSession(String ip, String machineName) {
        Session s = new Session("S" + nextId++, ip, machineName, "viewer");
        sessions.add(s);
        return s.id;
    }

    // ---- UDP discovery

    private void answerUdp() {
        byte[] buf = new byte[64];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                String query = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8).trim();
                log("udp:6001", query);
                if ("gettype".equals(query)) {
                    byte[] reply = routeMode.getBytes(StandardCharsets.UTF_8);
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** Answers M-SEARCHes for a SAT>IP server (or ssdp:all) as a box does; returns the port it listens on. */
    public int answerSsdp() throws IOException {
        String satip = "urn:ses-com:device:SatIPServer:1";
        ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), 0));
        executor.execute(() -> {
            byte[] buf = new byte[1024];
            while (!ssdp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    ssdp.receive(p);
                    String query = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    log("ssdp", query);
                    Matcher st = Pattern.compile("(?im)^ST:\\s*(\\S+)").matcher(query);
                    if (query.startsWith("M-SEARCH * ") && st.find() && (st.group(1).equals(satip) || st.group(1).equals("ssdp:all"))) {
                        byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nST: " + satip + "\r\nUSN: uuid:"
                                + mac.replace(":", "") + "::" + satip + "\r\nLOCATION: http://" + address + ":81/description.xml\r\n\r\n")
                                .getBytes(StandardCharsets.UTF_8);
                        ssdp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return ssdp.getLocalPort();
    }

    // ---- HTTP

    private interface Handler { void handle(HttpExchange ex, String path, byte[] body) throws IOException; }

    private void serve(InetAddress at, int port, Handler handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(at, port), 0);
        server.createContext("/", ex -> {
            try {
                byte[] body = ex.getRequestBody().readAllBytes();
                handler.handle(ex, ex.getRequestURI().getPath(), body);
            } catch (RuntimeException e) {
                reply(ex, 400, "text/plain", "bad request: " + e);
            } finally {
                ex.close();
            }
        });
        server.setExecutor(executor);
        server.start();
        servers.add(server);
    }

    private void port80(HttpExchange ex, String path, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        String remote = ex.getRemoteAddress().getAddress().getHostAddress();
        switch (path) {
            case "/putfile": case "/putapp": case "/fwupload": case "/rootfsupgrade": {
                if ((path.equals("/putfile") || path.equals("/putapp")) && user != null
                        && !("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8)))
                        .equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                    reply(ex, 401, "text/plain", "authorization required");
                    return;
                }
                String[] name = new String[1];
                byte[] data = upload(ex, body, name);
                reply(ex, 200, "text/plain", store(path, name[0], data));
                return;
            }
            case "/erase": reply(ex, 200, "text/plain", erase()); return;
            case "/reboot": reply(ex, 200, "text/plain", reboot()); return;
            case "/version": reply(ex, 200, "text/html", version()); return;
            case "/jsonrpc": log(path, text); reply(ex, 200, "application/json", jsonRpc(text)); return;
            case "/recording": {
                log(path, text);
                String answer = record(ex.getRequestHeaders().getFirst("Session"), text);
                reply(ex, answer.startsWith("{") ? 200 : 403, "application/json", answer);
                return;
            }
            default:
        }
        if (!path.startsWith("/getfile/")) {
            reply(ex, 404, "text/plain", "no such path " + path);
            return;
        }
        String file = path.substring("/getfile/".length());
        log(path, "");
        String answer;
        synchronized (this) {
            switch (file) {
                case "bkr_version": answer = style + "_" + firmwareTime + "_" + firmwareVersion + "_" + mode; break;
                case "scanfile": {
                    StringBuilder s = new StringBuilder();
                    for (Map.Entry<String, String[]> n : networks.entrySet()) s.append(n.getKey()).append('\t').append(n.getValue()[0]).append('\n');
                    answer = s.toString();
                    break;
                }
                case "quality": {
                    String ssid = wifi.size() > 1 ? wifi.get(1) : "";
                    String[] seen = networks.get(ssid);
                    answer = ssid + "\n" + (seen != null && "A".equals(mode) ? seen[1] : "0");
                    break;
                }
                case "diskstatus": {
                    long used = 0;
                    for (byte[] f : files.values()) used += (f.length + 1023) / 1024;
                    answer = diskKb + "," + used + "," + (diskKb - used);
                    break;
                }
                case "Playlist.m3u8": answer = playlist(remote); break;
                default:
                    if (file.matches("seg\\d+\\.ts")) {
                        reply(ex, 200, "video/mp2t", segment(Integer.parseInt(file.replaceAll("\\D", ""))));
                        return;
                    }
                    byte[] stored = files.get(file);
                    answer = stored == null ? null : new String(stored, StandardCharsets.UTF_8);
            }
        }
        if (answer == null) reply(ex, 404, "text/plain", "no such file " + file);
        else reply(ex, 200, file.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "text/plain", answer);
    }

    private void port81(HttpExchange ex, String path, byte[] body) throws IOException {
        log(path, "");
        if (!path.equals("/description.xml")) {
            reply(ex, 404, "text/plain", "no such path " + path);
            return;
        }
        String serial = mac.replace(":", "");
        reply(ex, 200, "text/xml", "<?xml version=\"1.0\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
                + "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
                + "<deviceType>urn:ses-com:device:SatIPServer:1</deviceType><friendlyName>" + name + "</friendlyName>"
                + "<manufacturer>" + manufacturer + "</manufacturer><modelName>" + modelName + "</modelName>"
                + "<serialNumber>" + serial + "</serialNumber><UDN>uuid:" + serial + "</UDN>"
                + "<satip:X_SATIPCAP xmlns:satip=\"urn:ses-com:satip\">DVBT-" + tuners + "</satip:X_SATIPCAP>"
                + "</device></root>\n");
    }

    private void port58080(HttpExchange ex, String path, byte[] body) throws IOException {
        String text = new String(body, StandardCharsets.UTF_8);
        log(path, text);
        Map<String, String> headers = new LinkedHashMap<>();
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).replaceAll("#$", "").trim());
        }
        String answer;
        synchronized (this) {
            advance();
            switch (path) {
                case "/timerecord": answer = timerecord(headers); break;
                case "/DelInfo": {
                    Schedule s = scheduleWith(headers.get("RListFlag"), null);
                    if (s != null) { endRecording(s); schedules.remove(s); }
                    answer = s == null ? null : "delete successful";
                    break;
                }
                case "/ForciblyStop": answer = stopSession(headers.get("Session")) ? "stop successful" : null; break;
                case "/RList": case "/rstatus": {
                    StringBuilder s = new StringBuilder("{\"result\":[");
                    for (Schedule sc : schedules) {
                        if (path.equals("/rstatus") && sc.session == null) continue;
                        String[] when = scheduleTime(sc.startMs);
                        s.append(s.charAt(s.length() - 1) == '}' ? "," : "").append("{\"time\":").append(q(when[0])).append(",\"week\":").append(when[1])
                                .append(",\"year\":").append(when[2]).append(",\"min\":").append(sc.min).append(",\"channel\":").append(q(sc.channel));
                        if (path.equals("/RList")) {
                            s.append(",\"flag\":").append(q(sc.flag)).append(",\"repeat\":").append(q(sc.repeat ? "yes" : "no")).append(",\"channel_id\":").append(q(sc.channelId));
                            if (sc.epg != null) s.append(",\"epg\":").append(q(sc.epg));
                        } else {
                            s.append(",\"session\":").append(q(sc.session)).append(",\"name\":").append(q(sc.epg != null ? sc.epg : sc.channel));
                        }
                        s.append('}');
                    }
                    answer = s.append("]}").toString();
                    break;
                }
                default: answer = null;
            }
        }
        if (answer == null) reply(ex, 404, "text/plain", "nothing at " + path + " for " + headers);
        else reply(ex, 200, answer.startsWith("{") ? "application/json" : "text/plain", answer);
    }

    private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
        reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- what the box does

    private synchronized void log(String path, String body) {
        received.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
    }

    /** The file of a multipart upload (its part's file name), or the plain body under the path's name. */
    private static byte[] upload(HttpExchange ex, byte[] body, String[] name) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int at = raw.indexOf("filename=\"");
        if (!type.startsWith("multipart/") || at < 0) {
            name[0] = ex.getRequestURI().getPath().substring(1);
            return body;
        }
        name[0] = raw.substring(at + 10, raw.indexOf('"', at + 10));
        int start = raw.indexOf("\r\n\r\n", at) + 4;
        int end = raw.indexOf("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), start);
        return Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
    }

    private synchronized String store(String path, String name, byte[] data) {
        log(path, name);
        files.put(path.equals("/putapp") ? "app/" + name : name, data);
        if (name.equals("wificonf")) {
            wifi = Collections.unmodifiableList(Arrays.asList(new String(data, StandardCharsets.UTF_8).split("\r?\n")));
        }
        String[] v = name.replaceAll("\\.[^.]*$", "").split("_");
        boolean firmware = path.equals("/fwupload") || path.equals("/rootfsupgrade");
        if (firmware && v.length >= 3 && v[0].equals(style) && v[1].matches("\\d+") && v[2].matches("\\d+")) {
            firmwareTime = Long.parseLong(v[1]);
            firmwareVersion = Integer.parseInt(v[2]);
        }
        return (firmware ? "OK " : "") + name + ": " + data.length + " bytes stored, upload success";
    }

    private synchronized String erase() {
        log("/erase", "");
        int before = files.size();
        files.keySet().removeIf(k -> k.startsWith("app/"));
        return "erase OK: " + (before - files.size()) + " files removed";
    }

    /** Ends every session; a box in mode A comes back in recovery mode (B) for an upgrade, one in mode B
     *  as a client of the configured network (mode A). */
    private synchronized String reboot() {
        log("/reboot", "");
        reboots++;
        for (Schedule s : schedules) endRecording(s);
        for (Recording r : recordings) if (r.stopMs == 0) r.stopMs = System.currentTimeMillis();
        sessions.clear();
        if ("A".equals(mode)) mode = "B";
        else if (wifi.size() > 1 || "eth".equals(routeMode)) mode = "A";
        return "reboot " + reboots + " OK";
    }

    private synchronized String version() {
        log("/version", "");
        return "<html><body><table><tr><td>Name</td><td>" + name + "</td></tr><tr><td>IP</td><td>" + address
                + "</td></tr><tr><td>MAC</td><td>" + mac + "</td></tr><tr><td>Tuners</td><td>" + tuners + "</td></tr></table></body></html>";
    }

    private synchronized String jsonRpc(String request) {
        advance();
        String method = find(request, "\"method\"\\s*:\\s*\"([^\"]*)\"");
        String id = find(request, "\"[iI]d\"\\s*:\\s*(\\d+)");
        String head = "{\"id\":" + (id == null ? "null" : id) + ",\"jsonrpc\":\"2.0\",";
        StringBuilder result = new StringBuilder("{");
        switch (String.valueOf(method)) {
            case "Tombea.GetUsers": {
                result.append("\"Users\":[");
                List<Session> users = users();
                for (int i = 0; i < users.size(); i++) {
                    Session s = users.get(i);
                    result.append(i > 0 ? "," : "").append("{\"Frontend\":").append(i).append(",\"IpAddress\":").append(q(s.ip))
                            .append(",\"MacAddress\":").append(q(s.ip.equals(address) ? mac : "")).append(",\"MachineName\":").append(q(s.machineName))
                            .append(",\"SessionId\":").append(q(s.id)).append(",\"UserName\":").append(q(s.userName)).append('}');
                }
                result.append(']');
                break;
            }
            case "Tombea.StopSession":
                if (!stopSession(find(request, "\"SessionId\"\\s*:\\s*\"([^\"]*)\""))) return head + "\"error\":{\"code\":-32602,\"message\":\"No such session\"}}";
                break;
            case "Tombea.GetNetworkConfiguration": {
                result.append("\"Network\":{");
                for (Map.Entry<String, String> e : network.entrySet()) result.append(result.charAt(result.length() - 1) == '{' ? "" : ",").append(q(e.getKey())).append(':').append(q(e.getValue()));
                result.append('}');
                break;
            }
            case "Tombea.SetNetworkConfiguration": {
                String values = find(request, "\"Network\"\\s*:\\s*\\{([^}]*)\\}");
                if (values == null) return head + "\"error\":{\"code\":-32602,\"message\":\"Invalid params\"}}";
                Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",]*)\"?").matcher(values);
                while (m.find()) network.put(m.group(1), m.group(2).trim());
                break;
            }
            case "Tombea.GetTranscodingProfiles": {
                result.append("\"ProfileNames\":[");
                for (String f : files.keySet()) if (f.endsWith(".cfg")) result.append(result.charAt(result.length() - 1) == '[' ? "" : ",").append(q(f.replaceAll(".*/|\\.cfg$", "")));
                result.append(']');
                break;
            }
            case "Tombea.GetTranscodingProfile":
                result.append("\"ProfileName\":").append(q(transcodingProfile));
                break;
            default:
                return head + "\"error\":{\"code\":-32601,\"message\":\"Method not found\"}}";
        }
        return head + "\"result\":" + result.append('}') + "}";
    }

    /** /recording: {"RecordfileName":..,"RecordCmd":1 (start) or 2 (stop)} for the session in the header. */
    private synchronized String record(String session, String request) {
        String file = find(request, "\"RecordfileName\"\\s*:\\s*\"([^\"]*)\"");
        String cmd = find(request, "\"RecordCmd\"\\s*:\\s*(\\d+)");
        boolean known = false;
        for (Session s : sessions) known |= s.id.equals(session);
        if (!known || file == null) return "no session " + session + " for " + file;
        if ("1".equals(cmd)) {
            recordings.add(new Recording(file, session, System.currentTimeMillis()));
        } else if ("2".equals(cmd)) {
            Recording running = null;
            for (Recording r : recordings) if (r.file.equals(file) && r.session.equals(session) && r.stopMs == 0) running = r;
            if (running == null) return "no recording " + file;
            running.stopMs = System.currentTimeMillis();
        } else {
            return "unknown RecordCmd " + cmd;
        }
        return "{\"RecordfileName\":" + q(file) + ",\"RecordCmd\":" + cmd + ",\"result\":\"OK\"}";
    }

    /** RecordCmd 3 adds a schedule (unless it needs more tuners than the box has); 2 stops the session's recording. */
    private String timerecord(Map<String, String> headers) {
        String params = headers.get("RecordParams");
        Map<String, String> p = new LinkedHashMap<>();
        Matcher m = PARAM.matcher(params.substring(params.indexOf('{') + 1, params.lastIndexOf('}')));
        while (m.find()) p.put(m.group(1), m.group(2).trim().replaceAll("^\"(.*)\"$", "$1"));
        if ("2".equals(p.get("RecordCmd"))) return stopSession(headers.get("Session")) ? "pause successful" : null;
        if (!"3".equals(p.get("RecordCmd"))) return null;
        String[] time = p.get("time").split(" ");
        SimpleDateFormat day = new SimpleDateFormat("MMddyyyy HH:mm", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Schedule s;
        try {
            s = new Schedule(String.valueOf(nextId), day.parse(headers.get("EffectiveDate") + " " + time[1]).getTime(), p, headers);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
        int overlapping = 0;
        for (Schedule o : schedules) if (overlaps(o, s)) overlapping++;
        if (overlapping >= tuners) return "conflict: " + overlapping + " schedules at " + p.get("time");
        nextId++;
        schedules.add(s);
        schedules.sort((a, b) -> Long.compare(a.startMs, b.startMs));
        advance();
        return "Add successful, RListFlag:" + s.flag;
    }

    private static boolean overlaps(Schedule a, Schedule b) {
        if (!a.repeat && !b.repeat) return a.startMs < b.endMs() && b.startMs < a.endMs();
        return Math.floorMod(b.startMs - a.startMs, WEEK) < a.min * 60000L || Math.floorMod(a.startMs - b.startMs, WEEK) < b.min * 60000L;
    }

    /** Starts schedules whose time has come (each gets a session) and ends those whose time is over. */
    private void advance() {
        long now = System.currentTimeMillis();
        for (Schedule s : new ArrayList<>(schedules)) {
            while (s.endMs() <= now) {
                endRecording(s);
                if (!s.repeat) { schedules.remove(s); break; }
                s.startMs += WEEK;
            }
            if (schedules.contains(s) && s.startMs <= now && s.session == null) {
                s.session = "R" + nextId++;
                recordings.add(new Recording(s.flag, s.session, s.startMs));
            }
        }
        schedules.sort((a, b) -> Long.compare(a.startMs, b.startMs));
    }

    private void endRecording(Schedule s) {
        for (Recording r : recordings) if (r.session.equals(s.session) && r.stopMs == 0) r.stopMs = Math.min(System.currentTimeMillis(), s.endMs());
        s.session = null;
    }

    /** Stops a viewer's session or a running scheduled recording (this week's run of it; a repeat runs again next week). */
    private boolean stopSession(String id) {
        if (id == null) return false;
        for (Session s : sessions) {
            if (s.id.equals(id.trim())) {
                sessions.remove(s);
                for (Recording r : recordings) if (r.session.equals(s.id) && r.stopMs == 0) r.stopMs = System.currentTimeMillis();
                return true;
            }
        }
        Schedule s = scheduleWith(null, id.trim());
        if (s == null) return false;
        endRecording(s);
        if (s.repeat) s.startMs += WEEK; else schedules.remove(s);
        return true;
    }

    private Schedule scheduleWith(String flag, String session) {
        for (Schedule s : schedules) if ((flag != null && s.flag.equals(flag.trim())) || (session != null && session.equals(s.session))) return s;
        return null;
    }

    /** The viewers' sessions, then one per running scheduled recording (at the box's own address). */
    private List<Session> users() {
        List<Session> users = new ArrayList<>(sessions);
        for (Schedule s : schedules) if (s.session != null) users.add(new Session(s.session, address, name, "record"));
        return users;
    }

    /** The "time", "week", "year" of a start as the box lists them: "<weekday 0=Sunday> HH:mm" in UTC,
     * the week before the start's (Sunday-first) week of its week-year, and that week-year. */
    private static String[] scheduleTime(long startMs) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        c.setTimeInMillis(startMs);
        String time = (c.get(Calendar.DAY_OF_WEEK) - 1) + String.format(Locale.ENGLISH, " %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        return new String[]{time, String.valueOf(c.get(Calendar.WEEK_OF_YEAR) - 1), String.valueOf(c.getWeekYear())};
    }

    /** A live playlist of two 2-second segments; fetching it takes a tuner for the caller. */
    private String playlist(String remote) {
        boolean has = false;
        for (Session s : sessions) has |= s.ip.equals(remote);
        if (!has) openSession(remote, "HLS client");
        long seq = System.currentTimeMillis() / 2000;
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + seq
                + "\n#EXTINF:2.0,\nseg" + seq + ".ts\n#EXTINF:2.0,\nseg" + (seq + 1) + ".ts\n";
    }

    /** A segment of MPEG-TS null packets (PID 0x1FFF) with running continuity counters. */
    private static byte[] segment(int seq) {
        byte[] ts = new byte[188 * 64];
        for (int i = 0; i < 64; i++) {
            ts[i * 188] = 0x47;
            ts[i * 188 + 1] = 0x1F;
            ts[i * 188 + 2] = (byte) 0xFF;
            ts[i * 188 + 3] = (byte) (0x10 | ((seq * 64 + i) & 0x0F));
        }
        return ts;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int parseInt(String s) {
        return s == null || !s.trim().matches("-?\\d+") ? 0 : Integer.parseInt(s.trim());
    }

    private static String q(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
