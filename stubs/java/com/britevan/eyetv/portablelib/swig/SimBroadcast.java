package com.britevan.eyetv.portablelib.swig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the broadcast the native tuner library receives: the multiplexes described by the
 * transponder files T_&lt;frequency in Hz&gt; of a folder (format: see pglueJNI). Keeps the EPG
 * events and logo names of every service it has read.
 */
final class SimBroadcast {
  static final String[] CATEGORIES = { "default", "movie", "news", "show", "sport", "children", "music", "documentary", "series" };

  /** Folder the network devices take their broadcast from (set by GeneralSWI.initialize). */
  static volatile String defaultFolder = "";

  /** Events of every service read so far, by onid:tsid:sid. */
  private static final Map<String, JSONArray> sEvents = new ConcurrentHashMap<>();
  /** Logo names by channel name. */
  private static final Map<String, String> sIcons = new ConcurrentHashMap<>();

  /** One multiplex: a T_ file. */
  static final class Mux {
    long frequencyHz;
    String system;
    int orbitalPosition;
    int onid, tsid;
    JSONArray services;
    String emergencyAlert = "";

    int frequencyKHz() {
      return (int) (frequencyHz / 1000);
    }

    List<SimChannel> channels() {
      List<SimChannel> list = new ArrayList<>();
      for (int i = 0; i < services.length(); i++) {
        JSONObject s = services.optJSONObject(i);
        if (s == null)
          continue;
        SimChannel c = new SimChannel();
        c.name = s.optString("name");
        c.provider = s.optString("provider");
        c.sid = s.optInt("sid");
        c.tsid = tsid;
        c.onid = onid;
        c.frequencyKHz = frequencyKHz();
        c.major = s.optInt("lcn", 0);
        c.minor = s.optInt("minor", 0);
        c.radio = "radio".equals(s.optString("type", "tv"));
        c.hd = s.optBoolean("hd", false);
        c.h264 = s.optBoolean("h264", false);
        c.scrambled = s.optBoolean("scrambled", false);
        c.system = system;
        c.orbitalPosition = orbitalPosition;
        c.broadcasterId = s.optInt("broadcasterId", 0);
        c.audio = SimChannel.languages(s.optJSONArray("audio"), c.audio);
        c.subtitles = SimChannel.languages(s.optJSONArray("subtitles"), c.subtitles);
        list.add(c);
      }
      return list;
    }
  }

  static int tunerTypeBits(String system) {
    switch (system) {
      case "DVB-T": return tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue();
      case "DVB-T2": return tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue() | tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT2.swigValue();
      case "DVB-C": return tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBC.swigValue();
      case "DVB-S": case "DVB-S2": return tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue();
      case "ATSC": return tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC.swigValue();
      case "ISDB-T": return tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeISDBT.swigValue();
      default: return 0;
    }
  }

  /** Whether a scan of the given tCESystemType receives multiplexes of the given system. */
  static boolean receives(int systemType, String system) {
    if (systemType == tCESystemType.kCESystemType_DVBT.swigValue())
      return system.startsWith("DVB-T");
    if (systemType == tCESystemType.kCESystemType_DVBC.swigValue())
      return system.equals("DVB-C");
    if (systemType == tCESystemType.kCESystemType_DVBS.swigValue())
      return system.startsWith("DVB-S");
    if (systemType == tCESystemType.kCESystemType_ATSC.swigValue() || systemType == tCESystemType.kCESystemType_QAM.swigValue())
      return system.equals("ATSC");
    if (systemType == tCESystemType.kCESystemType_ISDBT.swigValue())
      return system.equals("ISDB-T");
    return false;
  }

  /** Reads the multiplexes of a folder whose file names follow the template (e.g. "T_%d"). */
  static List<Mux> read(String folder, String template) {
    List<Mux> list = new ArrayList<>();
    int cut = template.indexOf("%d");
    String prefix = cut < 0 ? "T_" : template.substring(0, cut);
    File[] files = new File(folder).listFiles();
    if (files == null)
      return list;
    for (File f : files) {
      String name = f.getName();
      if (!name.startsWith(prefix) || !f.isFile())
        continue;
      try {
        Mux m = new Mux();
        m.frequencyHz = Long.parseLong(name.substring(prefix.length()));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        m.system = json.optString("system", "DVB-T");
        m.orbitalPosition = json.optInt("orbitalPosition", 0);
        m.onid = json.optInt("onid");
        m.tsid = json.optInt("tsid");
        m.services = json.optJSONArray("services");
        m.emergencyAlert = json.optString("emergencyAlert", "");
        if (m.services == null)
          m.services = new JSONArray();
        for (int i = 0; i < m.services.length(); i++) {
          JSONObject s = m.services.getJSONObject(i);
          sEvents.put(m.onid + ":" + m.tsid + ":" + s.optInt("sid"), s.optJSONArray("events") != null ? s.optJSONArray("events") : new JSONArray());
          if (s.has("icon"))
            sIcons.put(s.optString("name"), s.optString("icon"));
        }
        list.add(m);
      } catch (Exception e) {
        // not a transponder file of ours: the tuner finds nothing on that frequency
      }
    }
    return list;
  }

  static String iconFor(String channelName) {
    String icon = sIcons.get(channelName == null ? "" : channelName);
    return icon == null ? "" : icon;
  }

  /** Local midnight of today, in seconds since 1970. */
  private static long todayMidnight() {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    return c.getTimeInMillis() / 1000;
  }

  /**
   * The events of a channel that overlap [from, to) (seconds UTC, to -1 = open), sorted by start.
   * With futureOnly, events that have ended are left out. Each entry is an EPGEntry struct.
   */
  static List<Map<String, Object>> epg(SimChannel c, boolean futureOnly, long from, long to) {
    List<Map<String, Object>> list = new ArrayList<>();
    JSONArray events = sEvents.get(c.onid + ":" + c.tsid + ":" + c.sid);
    if (events == null)
      return list;
    long midnight = todayMidnight();
    long now = System.currentTimeMillis() / 1000;
    for (int i = 0; i < events.length(); i++) {
      JSONObject e = events.optJSONObject(i);
      if (e == null)
        continue;
      String[] hm = e.optString("start", "00:00").split(":");
      long offset = Integer.parseInt(hm[0]) * 3600L + Integer.parseInt(hm[1]) * 60L;
      JSONArray days = e.optJSONArray("days");
      int numDays = days == null ? 1 : days.length();
      for (int d = 0; d < numDays; d++) {
        long start = midnight + (days == null ? 0 : days.optInt(d)) * 86400L + offset;
        long end = start + e.optInt("minutes", 30) * 60L;
        if ((end <= from) || ((to >= 0) && (start >= to)) || (futureOnly && end <= now))
          continue;
        list.add(entry(e, start, end));
      }
    }
    list.sort((a, b) -> Long.compare((Long) a.get("startTimeUTC"), (Long) b.get("startTimeUTC")));
    return list;
  }

  private static Map<String, Object> entry(JSONObject e, long start, long end) {
    Map<String, Object> m = new HashMap<>();
    m.put("title", e.optString("title"));
    m.put("shortDescription", e.optString("short"));
    m.put("longDescription", e.optString("long"));
    m.put("startTimeUTC", start);
    m.put("endTimeUTC", end);
    int category = 0;
    for (int i = 0; i < CATEGORIES.length; i++)
      if (CATEGORIES[i].equals(e.optString("category")))
        category = i;
    m.put("category", category);
    Map<String, Object> rating = new HashMap<>();
    rating.put("ratingAge", e.optInt("rating", 0));
    rating.put("contentRestricted", false);
    m.put("parentalControl", rating);
    List<Object> links = new ArrayList<>();
    JSONArray l = e.optJSONArray("linkages");
    for (int i = 0; l != null && i < l.length(); i++) {
      JSONObject o = l.optJSONObject(i);
      Map<String, Object> link = new HashMap<>();
      link.put("label", o.optString("label"));
      link.put("sid", o.optInt("sid"));
      link.put("tsid", o.optInt("tsid"));
      link.put("onid", o.optInt("onid"));
      links.add(link);
    }
    m.put("linkageList", links);
    return m;
  }
}
