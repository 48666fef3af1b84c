/*
 * Stand-in for the firmware update server of the network tuner box, for tests and the start
 * command. On a loopback address and a free port it serves:
 *   GET /thc/autoupdate.php   the update list: <update><Product name=style><Versions><Version Name
 *                             VersionNumber="time_version" ReleaseDate ReleaseTime DLServer DLPath DLFile
 *                             Size MD5/>...</Versions></Product></update>, newest version first
 *   GET /firmware/<DLFile>    the firmware package, a zip "style_time_version.zip" holding the folder
 *                             "style_time_version/" with the root file system (".tgz") and the
 *                             firmware (".update"); a "Range: bytes=from-[to]" request gets the rest (206)
 * The list and the packages are built from the releases it is given; Size and MD5 are those of the
 * package it serves. Point the app's update URL (RouterConstant.UPGRADE_FILE_URL) at url().
 */
package com.britevan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UpdateServerStandIn {

    /** One firmware release of a product: its package and what the list says of it. */
    public static final class Release {
        public final String product, name;
        public final long time;
        public final int version;
        public final byte[] rootfs, firmware, zip;
        Release(String product, long time, int version) throws IOException {
            this.product = product; this.time = time; this.version = version;
            name = product + "_" + time + "_" + version;
            rootfs = ("root file system of " + name + "\n").getBytes(StandardCharsets.UTF_8);
            firmware = ("firmware of " + name + "\n").getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                z.putNextEntry(new ZipEntry(name + "/"));
                z.putNextEntry(new ZipEntry(name + "/" + name + ".tgz"));
                z.write(rootfs);
                z.putNextEntry(new ZipEntry(name + "/" + name + ".update"));
                z.write(firmware);
            }
            zip = out.toByteArray();
        }
        public String file() { return name + ".zip"; }
        public String md5() {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(zip)) hex.append(String.format("%02x", b));
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final HttpServer server;
    private final List<Release> releases = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private UpdateServerStandIn(HttpServer server) {
        this.server = server;
    }

    public static UpdateServerStandIn start(String address) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 0), 0);
        UpdateServerStandIn updates = new UpdateServerStandIn(server);
        server.createContext("/", ex -> {
            try {
                updates.handle(ex);
            } finally {
                ex.close();
            }
        });
        server.start();
        return updates;
    }

    public void stop() {
        server.stop(0);
    }

    public String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The update list's URL. */
    public String url() {
        return base() + "/thc/autoupdate.php";
    }

    /** Publishes a release of the product (the box's style) and returns it. */
    public synchronized Release publish(String product, long time, int version) throws IOException {
        Release r = new Release(product, time, version);
        releases.add(r);
        releases.sort((a, b) -> a.time != b.time ? Long.compare(b.time, a.time) : Integer.compare(b.version, a.version));
        return r;
    }

    /** The requests served, oldest first: "path" or "path Range-header". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        synchronized (this) {
            requests.add(range == null ? path : path + " " + range);
        }
        if (path.equals("/thc/autoupdate.php")) {
            reply(ex, 200, "text/xml", list().getBytes(StandardCharsets.UTF_8));
            return;
        }
        Release found = null;
        synchronized (this) {
            for (Release r : releases) if (path.equals("/firmware/" + r.file())) found = r;
        }
        if (found == null) {
            reply(ex, 404, "text/plain", ("no such file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = found.zip;
        // The pattern takes only one "from-[to]" range, so a suffix range such as "bytes=-500" or
        // a list of ranges gets the whole package with 200, where HTTP range requests would serve
        // only the last 500 bytes or the listed parts.
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            reply(ex, 200, "application/zip", data);
            return;
        }
        String[] fromTo = range.substring(6).split("-", -1);
        int from = Integer.parseInt(fromTo[0]);
        int to = fromTo[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(fromTo[1]), data.length - 1);
        if (from >= data.length) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            reply(ex, 416, "text/plain", new byte[0]);
            return;
        }
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        reply(ex, 206, "application/zip", Arrays.copyOfRange(data, from, to + 1));
    }

    private synchronized String list() {
        Map<String, StringBuilder> products = new LinkedHashMap<>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH), hour = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        hour.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (Release r : releases) {
            Date at = new Date(r.time * 1000);
            products.computeIfAbsent(r.product, k -> new StringBuilder()).append("<Version Name=\"").append(r.name)
                    .append("\" VersionNumber=\"").append(r.time).append('_').append(r.version)
                    .append("\" ReleaseDate=\"").append(day.format(at)).append("\" ReleaseTime=\"").append(hour.format(at))
                    .append("\" DLServer=\"").append(base()).append("\" DLPath=\"/firmware\" DLFile=\"").append(r.file())
                    .append("\" Size=\"").append(r.zip.length).append("\" MD5=\"").append(r.md5()).append("\"/>");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>");
        for (Map.Entry<String, StringBuilder> p : products.entrySet()) {
            xml.append("<Product name=\"").append(p.getKey()).append("\"><Versions>").append(p.getValue()).append("</Versions></Product>");
        }
        return xml.append("</update>\n").toString();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
