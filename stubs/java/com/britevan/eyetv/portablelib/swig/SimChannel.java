package com.britevan.eyetv.portablelib.swig;

import org.json.JSONObject;

/**
 * Stand-in for the native stored channel: one service found by a scan, with the ids and tuning
 * data needed to tune it again. Serialises to JSON and back.
 */
final class SimChannel {
  String name = "", provider = "", system = "DVB-T";
  int sid, tsid, onid, frequencyKHz, major, minor, index, orbitalPosition, broadcasterId;
  boolean radio, hd, h264;
  int screenshotWxH;

  String toJSON() {
    try {
      return new JSONObject().put("name", name).put("provider", provider).put("system", system)
          .put("sid", sid).put("tsid", tsid).put("onid", onid).put("frequencyKHz", frequencyKHz)
          .put("major", major).put("minor", minor).put("index", index).put("orbitalPosition", orbitalPosition)
          .put("broadcasterId", broadcasterId).put("radio", radio).put("hd", hd).put("h264", h264).toString();
    } catch (Exception e) {
      return "{}";
    }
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
      c.radio = o.optBoolean("radio");
      c.hd = o.optBoolean("hd");
      c.h264 = o.optBoolean("h264");
    } catch (Exception e) {
      // an unreadable channel stays empty, as the app expects a channel object back in any case
    }
    return c;
  }

  long uniqueId() {
    return ((long) onid << 32) | ((long) (tsid & 0xFFFF) << 16) | (sid & 0xFFFF);
  }
}
