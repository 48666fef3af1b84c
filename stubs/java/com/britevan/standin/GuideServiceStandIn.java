/*
 * Stand-in for the online TV-guide service (the subscription EPG service the app signs in to: guide
 * accounts, activation and renewal keys, providers by ZIP code, channel line-ups and their programs),
 * for tests and the start command. It serves plain HTTP on the address it is given (a loopback
 * address):
 *   POST /users.xml                 create an account: 201, 409 (email taken), 400 (bad form)
 *   POST /guide_authorizations.xml  Basic auth: 401, or <guide-authorization> with status 0 (201),
 *                                   1 key missing or unknown, 2 key used by three other accounts,
 *                                   3 subscription expired (422)
 *   POST /guide_renewal.xml         Basic auth: <guide-renewal><status> 0 renewed, 1 unknown key, 2 used key
 *   POST /epg                       XML-RPC fetchProviders (providers serving a ZIP code)
 *   POST /cps                       XML-RPC fetchChannelLineups and getSourcesEPG
 * It keeps accounts, keys and the sign-ins it granted, and builds every reply from that state and
 * its own providers, line-ups and program titles. Programs are made for the requested window
 * (hourly slots, GMT), so a guide always has programs around today. Tests set the app's service
 * URLs from url(path) and read the state through the public fields.
 */
package com.britevan.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public final class GuideServiceStandIn {
    private static final long DAY = 24L * 3600 * 1000;
    private static final int MAX_USERS_PER_KEY = 3;

    public static final class Account {
        public final String email, firstName, lastName, birthday;
        public volatile String password, activationKey;
        public volatile long expiresMs;
        Account(Map<String, String> form, long expiresMs) {
            email = form.get("email"); password = form.get("password");
            firstName = form.get("first_name"); lastName = form.get("last_name"); birthday = form.get("date_of_birth");
            this.expiresMs = expiresMs;
        }
    }

    /** One channel of a provider's line-up and the titles it airs, one per hour in turn. */
    public static final class LineUp {
        public final String sourceId, shortName, fullName, callLetters, ota;
        public final double virtualNumber;
        public final List<String> titles;
        LineUp(String sourceId, String shortName, String fullName, String callLetters, String ota, double virtualNumber, String... titles) {
            this.sourceId = sourceId; this.shortName = shortName; this.fullName = fullName; this.callLetters = callLetters;
            this.ota = ota; this.virtualNumber = virtualNumber; this.titles = Arrays.asList(titles);
        }
    }

    public static final class Provider {
        public final int id;
        public final String description, serviceType;
        /** ZIP prefixes served; "" serves every ZIP. */
        public final List<String> zipPrefixes;
        public final List<LineUp> lineUps = new CopyOnWriteArrayList<>();
        Provider(int id, String description, String serviceType, String... zipPrefixes) {
            this.id = id; this.description = description; this.serviceType = serviceType; this.zipPrefixes = Arrays.asList(zipPrefixes);
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Activation keys issued and renewal keys used, each with the accounts that use it. */
    public final Map<String, Set<String>> activationKeys = new ConcurrentHashMap<>();
    /** Renewal keys issued, true once used. */
    public final Map<String, Boolean> renewalKeys = new ConcurrentHashMap<>();
    /** Sign-in tokens granted, to the account's email. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<Provider> providers = new CopyOnWriteArrayList<>();
    /** "<path> <method> {XML-RPC arguments but the credential}" of every request, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Days a new account runs before it must be renewed, and days a renewal adds. */
    public volatile int trialDays = 30, renewalDays = 365;

    private final HttpServer server;
    private int keyCount;

    private GuideServiceStandIn(HttpServer server) {
        this.server = server;
        Provider air = new Provider(101, "Antenna", "OTA", "");
        air.lineUps.add(new LineUp("2001", "KNWS", "KNWS 4 News", "KNWS", "4", 4.1, "Morning News", "Weather Now", "Local Report", "Evening News"));
        air.lineUps.add(new LineUp("2002", "PBLC", "Public 7", "PBLC", "7", 7.1, "Nature Hour", "History Today", "Kids Corner"));
        Provider cable = new Provider(102, "Metro Cable", "CABLE", "55", "10");
        cable.lineUps.add(new LineUp("3001", "MOV", "Movie Channel", "MOV", "", 30, "Late Movie", "Classic Film", "Premiere"));
        cable.lineUps.add(new LineUp("3002", "SPT", "Sports One", "SPT", "", 31, "Match Day", "Highlights", "Sports Talk"));
        providers.add(air);
        providers.add(cable);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on the given loopback address and a free port. */
    public static GuideServiceStandIn start(String address) throws IOException {
        return new GuideServiceStandIn(HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), 0), 0));
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        InetSocketAddress a = server.getAddress();
        return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort() + path;
    }

    /** Adds an account that has signed in before with the activation key (a new key when null). */
    public synchronized Account addAccount(String email, String password, String activationKey) {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("email", email);
        form.put("password", password);
        Account a = new Account(form, System.currentTimeMillis() + trialDays * DAY);
        a.activationKey = activationKey == null ? newActivationKey() : activationKey;
        activationKeys.computeIfAbsent(a.activationKey, k -> new LinkedHashSet<>()).add(email);
        accounts.put(email, a);
        return a;
    }

    /** Issues a new activation key (the shape a user types into the app). */
    public synchronized String newActivationKey() {
        String key = newKey("A");
        activationKeys.put(key, new LinkedHashSet<>());
        return key;
    }

    public synchronized String newRenewalKey() {
        String key = newKey("R");
        renewalKeys.put(key, false);
        return key;
    }

    private String newKey(String kind) {
        keyCount++;
        return String.format(Locale.US, "%s%04d-%07d-%07d-%07d", kind, keyCount, keyCount * 7, keyCount * 13, keyCount * 31);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] in = ex.getRequestBody().readAllBytes();
        int status = 404;
        String reply = "";
        try {
            Element root = in.length == 0 ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(in)).getDocumentElement();
            String method = root != null && "methodCall".equals(root.getTagName()) ? text(root, "methodName") : "";
            Map<String, Object> args = members(root);
            String basic = (String) args.remove("authorization_token");
            requests.add((path + " " + method + " " + (args.isEmpty() ? "" : args)).trim());
            Account account = signedIn(ex.getRequestHeaders().getFirst("Authorization"));
            if ("/users.xml".equals(path)) {
                Map<String, String> form = fields(root);
                String email = form.get("email");
                if (email == null || !email.contains("@") || form.get("password") == null || form.get("password").isEmpty()) {
                    status = 400;
                } else if (accounts.putIfAbsent(email, new Account(form, System.currentTimeMillis() + trialDays * DAY)) != null) {
                    status = 409;
                } else {
                    status = 201;
                    reply = "<user><email>" + esc(email) + "</email></user>";
                }
            } else if ("/guide_authorizations.xml".equals(path)) {
                if (account == null) {
                    status = 401;
                } else {
                    int code = authorize(account, fields(root).get("activation_key"));
                    status = code == 0 ? 201 : 422;
                    reply = authorization(account, code);
                }
            } else if ("/guide_renewal.xml".equals(path)) {
                if (account == null) {
                    status = 401;
                } else {
                    status = 201;
                    reply = renew(account, fields(root).get("renewal_key"));
                }
            } else if ("/epg".equals(path) || "/cps".equals(path)) {
                Account caller = signedIn(basic);
                status = 200;
                if (caller == null || caller.expiresMs < System.currentTimeMillis()) {
                    reply = fault("not authorized");
                } else if ("/epg".equals(path) && "fetchProviders".equals(method)) {
                    reply = fetchProviders((String) args.get("postal_code"));
                } else if ("/cps".equals(path) && "fetchChannelLineups".equals(method)) {
                    reply = fetchChannelLineups(provider((String) args.get("provider_ID")));
                } else if ("/cps".equals(path) && "getSourcesEPG".equals(method)) {
                    reply = getSourcesEPG(provider((String) args.get("provider_ID")), (List<?>) args.get("source_IDs"),
                            (String) args.get("from_time"), (String) args.get("duration"));
                } else {
                    reply = fault("unknown method " + method);
                }
            }
        } catch (Exception e) {
            status = 400;
            reply = fault(String.valueOf(e.getMessage()));
        }
        byte[] out = reply.isEmpty() ? new byte[0]
                : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The account that "Basic b64(email:pwd)" names with its right password, else null. */
    private Account signedIn(String basic) {
        if (basic == null || !basic.startsWith("Basic ")) return null;
        String[] up = new String(Base64.getDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        Account a = accounts.get(up[0]);
        return a != null && up.length == 2 && up[1].equals(a.password) ? a : null;
    }

    private synchronized int authorize(Account account, String key) {
        if (key != null && !key.isEmpty() && !key.equals(account.activationKey)) {
            Set<String> users = activationKeys.get(key);
            if (users == null) return 1;
            if (!users.contains(account.email) && users.size() >= MAX_USERS_PER_KEY) return 2;
            users.add(account.email);
            account.activationKey = key;
        }
        if (account.activationKey == null) return 1;
        return account.expiresMs < System.currentTimeMillis() ? 3 : 0;
    }

    private String authorization(Account account, int code) {
        String token = "";
        if (code == 0) {
            token = UUID.randomUUID().toString();
            tokens.put(token, account.email);
        }
        String[] errors = {"", "activation key missing or unknown", "activation key used by more than three users", "subscription expired"};
        return "<guide-authorization><token>" + token + "</token><account-expiration>" + day(account.expiresMs, "yyyy-MM-dd")
                + "</account-expiration><gracenote-client-id></gracenote-client-id><gracenote-user-id></gracenote-user-id>"
                + "<gracenote-tvtv-migrated>false</gracenote-tvtv-migrated><gracenote-endpoint></gracenote-endpoint>"
                + "<max-days>7</max-days><cps-endpoint>" + url("/cps") + "</cps-endpoint><epg-endpoint>" + url("/epg")
                + "</epg-endpoint><status>" + code + "</status><error>" + errors[code] + "</error></guide-authorization>";
    }

    private synchronized String renew(Account account, String key) {
        Boolean used = key == null ? null : renewalKeys.get(key);
        int code = used == null ? 1 : used ? 2 : 0;
        if (code == 0) {
            renewalKeys.put(key, true);
            activationKeys.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(account.email);
            account.expiresMs = Math.max(account.expiresMs, System.currentTimeMillis()) + renewalDays * DAY;
        }
        return "<guide-renewal><status>" + code + "</status><account-expiration>" + day(account.expiresMs, "yyyy-MM-dd")
                + "</account-expiration></guide-renewal>";
    }

    private String fetchProviders(String zip) {
        StringBuilder sb = new StringBuilder("<methodResponse><params><param><value><providers>");
        for (Provider p : providers) {
            for (String prefix : p.zipPrefixes) {
                if (zip != null && zip.startsWith(prefix)) {
                    sb.append("<provider><provider_ID>").append(p.id).append("</provider_ID><description>").append(esc(p.description))
                            .append("</description><service_type>").append(p.serviceType).append("</service_type></provider>");
                    break;
                }
            }
        }
        return sb.append("</providers></value></param></params></methodResponse>").toString();
    }

    private String fetchChannelLineups(Provider p) {
        if (p == null) return fault("unknown provider");
        StringBuilder sb = new StringBuilder("<methodResponse><params><param><value><struct><member><name>provider_ID</name><value><i4>")
                .append(p.id).append("</i4></value></member><member><name>channels</name><value><array><data>");
        for (LineUp c : p.lineUps) {
            sb.append("<value><channel><source_ID>").append(c.sourceId).append("</source_ID><short_name>").append(esc(c.shortName))
                    .append("</short_name><full_name>").append(esc(c.fullName)).append("</full_name><call_letters>").append(esc(c.callLetters))
                    .append("</call_letters><ota_channel_number>").append(c.ota).append("</ota_channel_number><virtual_channel_number>")
                    .append(c.virtualNumber).append("</virtual_channel_number><service_type>").append(p.serviceType)
                    .append("</service_type><affiliationname>").append(esc(p.description)).append("</affiliationname></channel></value>");
        }
        return sb.append("</data></array></value></member></struct></value></param></params></methodResponse>").toString();
    }

    /** One program an hour for each source, from the hour of from_time over duration ms (GMT). */
    private String getSourcesEPG(Provider p, List<?> sourceIds, String fromTime, String duration) throws Exception {
        if (p == null || sourceIds == null) return fault("unknown provider or sources");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        long from = f.parse(fromTime.trim().split("\\s")[0]).getTime() / 3600000 * 3600000;
        long until = from + Long.parseLong(duration.trim());
        StringBuilder sb = new StringBuilder("<methodResponse><params><param><value><provider_ID>").append(p.id).append("</provider_ID>");
        for (Object sid : sourceIds) {
            for (LineUp c : p.lineUps) {
                if (!c.sourceId.equals(sid)) continue;
                sb.append("<source><source_ID>").append(c.sourceId).append("</source_ID>");
                for (long t = from; t < until; t += 3600000) {
                    String title = c.titles.get((int) (t / 3600000 % c.titles.size()));
                    sb.append("<program><program_ID>").append(c.sourceId).append('-').append(t / 3600000)
                            .append("</program_ID><start_date>").append(day(t, "yyyyMMdd")).append("</start_date><start_time>")
                            .append(day(t, "HHmm")).append("</start_time><duration>3600</duration><short_title>").append(esc(title))
                            .append("</short_title><long_title>").append(esc(title + " on " + c.fullName))
                            .append("</long_title><genre>").append(esc(p.serviceType)).append("</genre></program>");
                }
                sb.append("</source>");
            }
        }
        return sb.append("</value></param></params></methodResponse>").toString();
    }

    private Provider provider(String id) {
        for (Provider p : providers) {
            if (String.valueOf(p.id).equals(id == null ? null : id.trim())) return p;
        }
        return null;
    }

    private static String fault(String message) {
        return "<methodResponse><fault><value><struct><member><name>faultString</name><value><string>" + esc(message)
                + "</string></value></member></struct></value></fault></methodResponse>";
    }

    /** The root's child elements as name to text (a plain form such as <user>...</user>). */
    private static Map<String, String> fields(Element root) {
        Map<String, String> m = new LinkedHashMap<>();
        if (root == null) return m;
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) m.put(((Element) n).getTagName(), n.getTextContent());
        }
        return m;
    }

    /** The XML-RPC struct members as name to text, or to a list of strings for an array. */
    private static Map<String, Object> members(Element root) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (root == null) return m;
        NodeList list = root.getElementsByTagName("member");
        for (int i = 0; i < list.getLength(); i++) {
            Element member = (Element) list.item(i);
            String name = text(member, "name");
            NodeList strings = member.getElementsByTagName("array").getLength() == 0 ? null : member.getElementsByTagName("string");
            if (strings == null) {
                m.put(name, text(member, "value"));
            } else {
                List<String> values = new ArrayList<>();
                for (int j = 0; j < strings.getLength(); j++) values.add(strings.item(j).getTextContent());
                m.put(name, values);
            }
        }
        return m;
    }

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent();
    }

    private static String day(long ms, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(ms);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
