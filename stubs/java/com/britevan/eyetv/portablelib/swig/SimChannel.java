package com.britevan.eyetv.portablelib.swig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the native stored channel: one service found by a scan, with the ids and tuning
 * data needed to tune it again. Serialises to JSON and back.
 */
final class SimChannel {
  String name = "", provider = "", system = "DVB-T";
  int sid, tsid, onid, frequencyKHz, major, minor, index, orbitalPosition, broadcasterId;
  boolean radio, hd, h264, scrambled;
  int screenshotWxH;
  /** Languages of the audio tracks and of the DVB subtitle tracks (ISO 639-2), as the PMT lists them. */
  String[] audio = { "deu" }, subtitles = {};

  String toJSON() {
    try {
      return new JSONObject().put("name", name).put("provider", provider).put("system", system)
          .put("sid", sid).put("tsid", tsid).put("onid", onid).put("frequencyKHz", frequencyKHz)
          .put("major", major).put("minor", minor).put("index", index).put("orbitalPosition", orbitalPosition)
          .put("broadcasterId", broadcasterId).put("audio", new JSONArray(audio)).put("subtitles", new JSONArray(subtitles)).put("radio", radio).put("hd", hd).put("h264", h264).put("scrambled", scrambled)
          .put("service_id", sid).put("pids", pids())
          .put("tune_params", new JSONObject().put("FrequencyKhz", frequencyKHz).put("Type", systemType())).toString();
    } catch (Exception e) {
      return "{}";
    }
  }

  /** The service's video PID; its audio tracks have the PIDs after it, its subtitle tracks those from video + 8. */
  int videoPid() {
    return 0x100 + sid % 0x100 * 0x10;
  }

  /** The PMT's streams as "PID-TSPESType-language": video (2, or 3 for H.264; none for radio), audio (4), subtitles (11). */
  private String pids() {
    StringBuilder s = new StringBuilder(radio ? "" : videoPid() + "-" + (h264 ? 3 : 2) + "-0");
    for (int i = 0; i < audio.length; i++)
      s.append(s.length() > 0 ? "," : "").append(videoPid() + 1 + i).append("-4-").append(audio[i]);
    for (int i = 0; i < subtitles.length; i++)
      s.append(s.length() > 0 ? "," : "").append(videoPid() + 8 + i).append("-11-").append(subtitles[i]);
    return s.toString();
  }

  /** The tCESystemType of the channel's system: the type of its tune parameters. */
  private int systemType() {
    for (tCESystemType t : new tCESystemType[] { tCESystemType.kCESystemType_DVBT, tCESystemType.kCESystemType_DVBS, tCESystemType.kCESystemType_DVBC,
        tCESystemType.kCESystemType_ATSC, tCESystemType.kCESystemType_ISDBT })
      if (SimBroadcast.receives(t.swigValue(), system))
        return t.swigValue();
    return tCESystemType.kCESystemType_Unknown.swigValue();
  }

  static SimChannel fromJSON(String json) {
    SimChannel c = new SimChannel();
    try {
      JSONObject o = new JSONObject(json);
      c.name = o.optString("name");
      c.provider = o.optString("provider");
      c.system = o.optString("system", "DVB-T");
      c.sid = o.optInt("sid");
      c.tsid = o.optInt("tsid");
      c.onid = o.optInt("onid");
      c.frequencyKHz = o.optInt("frequencyKHz");
      c.major = o.optInt("major");
      c.minor = o.optInt("minor");
      c.index = o.optInt("index");
      c.orbitalPosition = o.optInt("orbitalPosition");
      c.broadcasterId = o.optInt("broadcasterId");
      c.audio = languages(o.optJSONArray("audio"), c.audio);
      c.subtitles = languages(o.optJSONArray("subtitles"), c.subtitles);
      c.radio = o.optBoolean("radio");
      c.hd = o.optBoolean("hd");
      c.h264 = o.optBoolean("h264");
      c.scrambled = o.optBoolean("scrambled");
    } catch (Exception e) {
      // an unreadable channel stays empty, as the app expects a channel object back in any case
    }
    return c;
  }

  /** The language list of a service's "audio" or "subtitles" entry, or the default when it has none. */
  static String[] languages(JSONArray list, String[] otherwise) {
    if (list == null)
      return otherwise;
    String[] l = new String[list.length()];
    for (int i = 0; i < l.length; i++)
      l[i] = list.optString(i);
    return l;
  }

  long uniqueId() {
    return ((long) onid << 32) | ((long) (tsid & 0xFFFF) << 16) | (sid & 0xFFFF);
  }
}
