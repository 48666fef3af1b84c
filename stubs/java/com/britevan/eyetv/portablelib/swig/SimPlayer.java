package com.britevan.eyetv.portablelib.swig;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the native transport-stream player. It draws nothing: it counts the bytes and
 * frames a stream of the tuned channel would bring while the device streams, keeps the
 * timeshift position in 90 kHz ticks, and writes recordings as folders under the recording path.
 */
final class SimPlayer {
  static final String INFO_FILE = "info.json";
  static final String STREAM_FILE = "stream.ts";
  static final long LIVE_DELAY_90 = 45000;

  final SimDevice device;
  Map<String, Object> settings = new HashMap<>();
  boolean timeshift;
  Map<String, Object> recording;   // set when playing back a recording
  boolean started, paused;
  int scanRate;
  int zoomType = CTSPlayerZoomType.kZoomTypeBlackBars.swigValue();
  int audioIndex, subtitleIndex;
  boolean closedCaptionHidden = true, coverZoomAllowed;
  int frameId;

  private long mLastMs = System.currentTimeMillis();
  private long mReceivingMs, mDecodingMs;
  private long mBehind90;
  private File mRecordingFolder;
  private SimChannel mRecordingChannel;
  private long mRecordingStartMs;
  private boolean mRestricted;
  private SimChannel mSignalledChannel;

  SimPlayer(SimDevice device) {
    this.device = device;
  }

  private SimChannel channel() {
    if (recording != null)
      return SimChannel.fromJSON(String.valueOf(recording.get("channel")));
    return device == null ? null : device.tuned;
  }

  private boolean receiving() {
    return recording != null ? started : (device != null && device.isStreaming() && device.locked);
  }

  /** Brings the counters and the position up to the current time. */
  synchronized void advance() {
    long now = System.currentTimeMillis();
    long dt = now - mLastMs;
    mLastMs = now;
    if (receiving()) {
      mReceivingMs += dt;
      if (started && !paused)
        mDecodingMs += dt;
      if (paused)
        mBehind90 += dt * 90;
      else if (scanRate != 0)
        mBehind90 -= (scanRate - 1) * dt * 90;
    }
    clamp();
  }

  private void clamp() {
    long range = maximum() - minimum();
    mBehind90 = Math.max(0, Math.min(mBehind90, range));
  }

  synchronized long minimum() {
    return (recording == null && !timeshift) ? maximum() : 0;
  }

  synchronized long maximum() {
    if (recording != null)
      return (long) (((Number) recording.getOrDefault("duration", 0.0)).doubleValue() * 90000);
    return mReceivingMs * 90;
  }

  synchronized long current() {
    advance();
    // live pictures leave the decoder's buffer half a second after their data arrived
    long behind = recording == null ? Math.max(mBehind90, LIVE_DELAY_90) : mBehind90;
    return Math.max(minimum(), maximum() - behind);
  }

  synchronized long streamCurrentTime() {
    advance();
    if (recording != null)
      return ((Number) recording.getOrDefault("start", 0L)).longValue() + current() / 90000;
    return System.currentTimeMillis() / 1000 - mBehind90 / 90000;
  }

  synchronized void trickPlay(int mode, long value) {
    advance();
    if (mode == CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Skip.swigValue()) {
      mBehind90 -= value * 90000;
    } else if (mode == CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue()) {
      mBehind90 = maximum() - value;
    } else if (mode == CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scan.swigValue()) {
      scanRate = (int) value;
    } else if (mode == CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_None.swigValue()) {
      scanRate = 0;
      if (value > 0)
        mBehind90 = maximum() - value;
    }
    clamp();
  }

  synchronized void jumpToLive() {
    advance();
    mBehind90 = 0;
  }

  synchronized void setPaused(boolean p) {
    advance();
    paused = p;
  }

  /** Fills a CTSPlayerInformation struct. */
  synchronized void information(Map<String, Object> info) {
    advance();
    SimChannel c = channel();
    boolean radio = c != null && c.radio;
    int videoRate = c == null || radio ? 0 : (c.hd ? 1000000 : 500000);   // bytes per second
    int audioRate = c == null ? 0 : 24000;
    long s = mReceivingMs;
    info.put("receivedVideoBytes", videoRate * s / 1000);
    info.put("receivedAudioBytes", audioRate * s / 1000);
    info.put("receivedBytes", (videoRate + audioRate + 2000) * s / 1000);
    info.put("receivedEncryptedBytes", c != null && c.scrambled ? (videoRate + audioRate + 2000) * s / 1000 : 0L);
    info.put("packetsReceivedTotal", (int) ((videoRate + audioRate + 2000) * s / 1000 / 188));
    info.put("decodedVideoFrames", radio ? 0L : mDecodingMs * 25 / 1000);
    info.put("decodedAudioFrames", mDecodingMs * 1000 / 24 / 1000);
    info.put("tunerLocked", device != null && device.locked ? 1 : 0);
    info.put("tunerSignalQuality255", device != null && device.locked ? 217 : 0);
    info.put("tunerSignalStrength255", device != null && device.locked ? 200 : 0);
    info.put("ertSeen", s > 0);
    info.put("playbackStarted", started && s > 0);
    info.put("isRecording", recording != null);
    info.put("serviceID", c == null ? 0 : c.sid);
    info.put("activeStreams", c == null ? 0 : (radio ? 1 : 2));
    info.put("videoStreamType", radio || c == null ? TSPESType.tsPESType_Unknown.swigValue() : (c.h264 ? TSPESType.tsPESType_H264 : TSPESType.tsPESType_Video).swigValue());
    info.put("audioStreamType", c == null ? TSPESType.tsPESType_Unknown.swigValue() : TSPESType.tsPESType_Audio.swigValue());
    info.put("subtitleStreamType", TSPESType.tsPESType_Unknown.swigValue());
    info.put("videoWidth", radio || c == null ? 0 : (c.hd ? 1920 : 720));
    info.put("videoHeight", radio || c == null ? 0 : (c.hd ? 1080 : 576));
    info.put("videoFrameRate", radio ? 0.0 : 25.0);
    info.put("videoPixelAspectRatio", 1.0);
    info.put("audioChannels", 2);
    info.put("audioSampleRate", 48000);
    info.put("videoStatus", (started && !paused && s > 0 ? CTSPlayerVideoStatus.kCTSPlayerVideoStatus_Decoding : CTSPlayerVideoStatus.kCTSPlayerVideoStatus_Stopped).swigValue());
    frameId = (int) (mDecodingMs * 25 / 1000);
    if (receiving() && c != mSignalledChannel) {
      mSignalledChannel = c;
      reportBroadcastSignals();
    }
  }

  /** Audio tracks of the tuned channel: one stereo track per language of the service, after its video PID. */
  List<Object> audioTracks() {
    SimChannel c = channel();
    return c == null ? new ArrayList<Object>() : tracks(c.audio, c.videoPid() + 1, TSPESType.tsPESType_Audio);
  }

  /** DVB subtitle tracks of the tuned channel, one per language of the service. */
  List<Object> subtitleTracks() {
    SimChannel c = channel();
    return c == null ? new ArrayList<Object>() : tracks(c.subtitles, c.videoPid() + 8, TSPESType.tsPESType_Subtitles);
  }

  private static List<Object> tracks(String[] languages, int firstPid, TSPESType type) {
    List<Object> list = new ArrayList<>();
    for (int i = 0; i < languages.length; i++) {
      String l = (languages[i] + "   ").substring(0, 3);
      Map<String, Object> pid = new HashMap<>();
      pid.put("PID", firstPid + i);
      pid.put("streamType", type.swigValue());
      pid.put("languageCode", (long) ((l.charAt(0) << 16) | (l.charAt(1) << 8) | l.charAt(2)));
      list.add(pid);
    }
    return list;
  }

  /**
   * When the stream of a live channel arrives the player reads what the broadcast signals: the rating of the
   * current event (restricted above the user's age limit while parental control is on; reported
   * when that changes) and the multiplex's emergency alert.
   */
  void reportBroadcastSignals() {
    SimChannel c = channel();
    if (device == null || recording != null || c == null)
      return;
    int rating = 0;
    long now = System.currentTimeMillis() / 1000;
    for (Map<String, Object> e : SimBroadcast.epg(c, false, now, now + 1))
      rating = ((Number) ((Map<?, ?>) e.get("parentalControl")).get("ratingAge")).intValue();
    Object age = settings.get("parentalAge");
    Map<String, Object> pc = new HashMap<>();
    pc.put("ratingAge", rating);
    boolean restricted = Boolean.TRUE.equals(settings.get("parentalControl")) && rating > 0 && rating > (age instanceof Number ? ((Number) age).intValue() : -1);
    pc.put("contentRestricted", restricted);
    if (restricted != mRestricted) {
      mRestricted = restricted;
      long handle = pglueJNI.ref(pc);
      device.post(d -> d.OnPlayerControllerParentalControlChanged(handle));
    }
    SimBroadcast.Mux m = device.muxOf(c);
    if (m != null && !m.emergencyAlert.isEmpty())
      device.post(d -> d.OnPlayerControllerEmergencyAlert(m.emergencyAlert));
  }

  // ---- recording

  private String recordingPath() {
    Object p = settings.get("recordingPath");
    return p == null ? "" : p.toString();
  }

  synchronized boolean isRecordingInProgress() {
    return mRecordingFolder != null;
  }

  /** Starts a recording folder "_#_&lt;name&gt;.&lt;suffix&gt;" that stopRecording completes. */
  synchronized void startRecording(SimChannel c) {
    if (c == null || mRecordingFolder != null)
      return;
    mRecordingChannel = c;
    mRecordingStartMs = System.currentTimeMillis();
    String name = (c.name + " " + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date(mRecordingStartMs))).replaceAll("[/\\\\:]", "_");
    mRecordingFolder = new File(recordingPath(), "_#_" + name + "." + pglue.RECORDING_FILE_SUFFIX);
    mRecordingFolder.mkdirs();
    writeInfo(0);
  }

  /** Completes the running recording; 0 on success. */
  synchronized int stopRecording() {
    if (mRecordingFolder == null)
      return 0;
    writeInfo((System.currentTimeMillis() - mRecordingStartMs) / 1000.0);
    File done = new File(mRecordingFolder.getParentFile(), mRecordingFolder.getName().substring(3));
    boolean ok = mRecordingFolder.renameTo(done);
    mRecordingFolder = null;
    return ok ? 0 : -1;
  }

  private void writeInfo(double durationSec) {
    SimChannel c = mRecordingChannel;
    String title = c.name, shortText = "", longText = "";
    long now = mRecordingStartMs / 1000;
    for (Map<String, Object> e : SimBroadcast.epg(c, false, now, now + 1)) {
      title = (String) e.get("title");
      shortText = (String) e.get("shortDescription");
      longText = (String) e.get("longDescription");
    }
    try {
      JSONObject info = new JSONObject();
      info.put("id", mRecordingStartMs);
      info.put("title", title);
      info.put("shortDescription", shortText);
      info.put("longDescription", longText);
      info.put("channelName", c.name);
      info.put("channelNumber", String.valueOf(c.major > 0 ? c.major : c.index + 1));
      info.put("start", mRecordingStartMs / 1000);
      info.put("duration", durationSec);
      info.put("hasVideo", !c.radio);
      info.put("channel", c.toJSON());
      Files.write(new File(mRecordingFolder, INFO_FILE).toPath(), info.toString().getBytes(StandardCharsets.UTF_8));
      // the stream file holds no pictures: nothing is received from a real tuner here
      new File(mRecordingFolder, STREAM_FILE).createNewFile();
    } catch (Exception e) {
      // a recording folder that cannot be written stays incomplete and is cleaned up at start
    }
  }

  /** Reads a recording folder back (RecordingSWI.createInstanceFromFile). */
  static Map<String, Object> readRecording(String folder) {
    Map<String, Object> r = new HashMap<>();
    r.put("folder", folder);
    if (folder.startsWith("http://"))
      return readStream(folder, r);
    try {
      JSONObject info = new JSONObject(new String(Files.readAllBytes(new File(folder, INFO_FILE).toPath()), StandardCharsets.UTF_8));
      for (java.util.Iterator<String> k = info.keys(); k.hasNext(); ) {
        String key = k.next();
        r.put(key, info.get(key));
      }
      r.put("hasInfo", true);
    } catch (Exception e) {
      r.put("hasInfo", false);
    }
    return r;
  }

  /**
   * A recording served over HTTP (the box's disk through the local proxy): its MPEG-TS stream is
   * read, and its duration is the span between the first and the last PCR.
   */
  private static Map<String, Object> readStream(String url, Map<String, Object> r) {
    long first = -1, last = -1, packets = 0;
    try (java.io.InputStream in = new java.io.BufferedInputStream(new java.net.URL(url).openStream())) {
      byte[] p = new byte[188];
      while (in.readNBytes(p, 0, 188) == 188 && p[0] == 0x47) {
        packets++;
        // adaptation field with a PCR: 33-bit base in 90 kHz
        if ((p[3] & 0x20) != 0 && (p[4] & 0xff) >= 7 && (p[5] & 0x10) != 0) {
          last = (p[6] & 0xffL) << 25 | (p[7] & 0xffL) << 17 | (p[8] & 0xffL) << 9 | (p[9] & 0xffL) << 1 | (p[10] & 0xff) >> 7;
          if (first < 0)
            first = last;
        }
      }
    } catch (Exception e) {
      // unreachable or no stream: nothing to play
    }
    r.put("hasInfo", packets > 0);
    r.put("hasVideo", packets > 0);
    r.put("duration", first < 0 ? 0.0 : (last - first) / 90000.0);
    return r;
  }
}
