package com.britevan.eyetv.portablelib.swig;

import com.britevan.eyetv.portablelib.genericdevice.PLGenericDeviceCallbackInterface;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a native tuner device (file device or network box). It keeps the Java delegate,
 * the cached properties and the tuned channel, and calls the delegate back on its own worker
 * thread, one call after the other, in the order the app expects.
 */
final class SimDevice {
  static final int OK = eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue();

  /** A cached property: its JSON ({"ID","Type","Value"}) behind a stable PropertySWI handle. */
  static final class Prop {
    volatile String json = "";
  }

  private final ExecutorService mWorker = Executors.newSingleThreadExecutor(r -> {
    Thread t = new Thread(r, "SimDevice");
    t.setDaemon(true);
    return t;
  });
  private volatile PLGenericDeviceCallbackInterface mDelegate;
  private final Map<Integer, Prop> mProps = new HashMap<>();
  private final Map<Integer, Long> mPropHandles = new HashMap<>();

  String kind = "";
  String address = "";
  String folder = "";
  String template = "T_%d";
  int pullInKHz = 250;
  int defaultTunerTypes = 0;
  List<SimBroadcast.Mux> muxes = new ArrayList<>();

  volatile SimChannel tuned;
  volatile boolean locked;
  /** Whether the aerial brings a signal (pglueJNI.aerialSignal); without it nothing locks. */
  volatile boolean aerialSignal = true;
  volatile long streamingSinceMs = 0;
  private volatile boolean mSatelliteDetectionStopped;
  private final JSONObject mNetwork = new JSONObject();
  private String mTranscodingProfile = "";
  private final java.util.Timer mEitTimer = new java.util.Timer("SimDeviceEit", true);
  private volatile long mEventEndSec = Long.MAX_VALUE;
  private boolean mEitTimerStarted;
  /** The PIN another client of the tuner gives it up for ("" for none); null while the tuner is this app's. */
  private volatile String mOtherClientPin;

  void setDelegate(Object delegate) {
    mDelegate = (delegate instanceof PLGenericDeviceCallbackInterface) ? (PLGenericDeviceCallbackInterface) delegate : null;
  }

  /** Runs a callback on the worker, skipping it when no delegate is set any more. */
  void post(java.util.function.Consumer<PLGenericDeviceCallbackInterface> call) {
    mWorker.execute(() -> {
      PLGenericDeviceCallbackInterface d = mDelegate;
      if (d != null)
        call.accept(d);
    });
  }

  void release() {
    streamingSinceMs = 0;
    mEitTimer.cancel();
    mWorker.shutdown();
  }

  boolean isStreaming() {
    return streamingSinceMs != 0;
  }

  // ---- creation and initialisation

  void create(String kind, String address, String folder, String template, int pullInKHz, int tunerTypes, String name) {
    this.kind = kind;
    this.address = address == null ? "" : address;
    this.folder = folder;
    this.template = template;
    this.pullInKHz = pullInKHz;
    this.defaultTunerTypes = tunerTypes;
    muxes = SimBroadcast.read(folder, template);
    int bits = 0;
    for (SimBroadcast.Mux m : muxes)
      bits |= SimBroadcast.tunerTypeBits(m.system);
    cache(pglue.kCEGenericDevicePropertyTunerTypes, pglue.kCEGenericDevicePropertyType_Scalar, bits != 0 ? bits : tunerTypes);
    cache(pglue.kCEGenericDevicePropertySignalLocked, pglue.kCEGenericDevicePropertyType_Scalar, 0);
    cache(pglue.kCEGenericDevicePropertySignalQuality, pglue.kCEGenericDevicePropertyType_Scalar, 0);
    cache(pglue.kCEGenericDevicePropertyStreamingActive, pglue.kCEGenericDevicePropertyType_Scalar, 0);
    if (name != null && name.length() > 0)
      cache(pglue.kCEGenericDevicePropertyDeviceName, pglue.kCEGenericDevicePropertyType_String, name);
    if ("satip".equals(kind)) {
      cache(pglue.kCEGenericDevicePropertyMaxFrontendNumber, pglue.kCEGenericDevicePropertyType_Scalar, 2);
      JSONArray lnbs = new JSONArray();
      for (int i = 0; i < 2; i++)
        lnbs.put(map(pglue.Param_Tombea_LNB_Configuration_Mode, pglue.Param_Tombea_LNB_Configuration_Mode_Unconnected));
      cache(pglue.kCEGenericDevicePropertyLNBConfiguration, pglue.kCEGenericDevicePropertyType_JSON, lnbs);
    }
    // what a network tuner of this kind reports about itself; the serial and MAC follow from its address
    if (!this.address.isEmpty()) {
      int id = this.address.hashCode() & 0xffffff;
      cache(pglue.kCEGenericDevicePropertyFirmwareName, pglue.kCEGenericDevicePropertyType_String, kind + "-1.0.4");
      if ("netstream".equals(kind) || "satip".equals(kind))
        cache(pglue.kCEGenericDevicePropertySerial, pglue.kCEGenericDevicePropertyType_String, String.format("SN%08d", id % 100000000));
      if ("satip".equals(kind)) {
        cache(pglue.kCEGenericDevicePropertyMacAddress, pglue.kCEGenericDevicePropertyType_String, String.format("02:00:00:%02X:%02X:%02X", id >> 16, (id >> 8) & 0xff, id & 0xff));
        cache(pglue.kCEGenericDevicePropertyTranscodingParams, pglue.kCEGenericDevicePropertyType_String, "");
      }
      if ("tivizen".equals(kind) || "meron".equals(kind)) { // portable tuners on their own battery
        cache(pglue.kCEGenericDevicePropertyBatteryLevel, pglue.kCEGenericDevicePropertyType_Scalar, 850); // tenths of a percent
        cache(pglue.kCEGenericDevicePropertyChargingState, pglue.kCEGenericDevicePropertyType_Scalar, 0); // on battery
        factorySettings();
      }
    }
    try {
      mNetwork.put(pglue.Param_Tombea_NetworkConfiguration, pglue.Param_Tombea_NetworkConfiguration_DHCP);
      mNetwork.put(pglue.Param_Tombea_IPAddress, this.address);
    } catch (Exception e) {
      // keys are plain strings
    }
  }

  void initialize(String countryCode) {
    cache(pglue.kCEGenericDevicePropertyActivateCountryCode, pglue.kCEGenericDevicePropertyType_String, countryCode == null ? "" : countryCode);
    int init = tCEGenericDeviceCommand.kCEGenericDeviceCommandInitialize.swigValue();
    post(d -> d.CEDeviceCommandProgress(init, 0, 0.0));
    post(d -> d.CEDeviceCommandProgress(init, 0, 0.5));
    post(d -> d.CEDeviceDidInitialize(init, 0));
    post(d -> d.CEDeviceCommandFinished(init, 0, OK));
  }

  /** Countries whose terrestrial standard is not DVB-T: the tuner loads another firmware, and reboots, to change to or from them. */
  private static final List<String> ATSC_COUNTRIES = Arrays.asList("US", "CA", "MX", "KR");
  private static final List<String> ISDBT_COUNTRIES = Arrays.asList("BR", "JP", "AR", "CL", "PE", "EC", "VE", "PH");

  private static int standardOf(String country) {
    return ATSC_COUNTRIES.contains(country) ? 1 : ISDBT_COUNTRIES.contains(country) ? 2 : 0;
  }

  /** 1 when the country needs another standard than the active country's (the device reboots into it), else 0. */
  synchronized int willRebootForCountry(String country) {
    Prop p = mProps.get(pglue.kCEGenericDevicePropertyActivateCountryCode);
    try {
      return p != null && standardOf(country) != standardOf(new JSONObject(p.json).optString("Value")) ? 1 : 0;
    } catch (Exception e) {
      return 0;
    }
  }

  /** The settings a portable tuner keeps, at their factory values (what a factory reset restores). */
  private void factorySettings() {
    cache(pglue.kCEGenericDevicePropertyAutoShutdownTimeout, pglue.kCEGenericDevicePropertyType_Scalar, 10);
    cache(pglue.kCEGenericDevicePropertyFactoryReset, pglue.kCEGenericDevicePropertyType_Scalar, 0);
  }

  // ---- properties

  private static JSONObject map(String key, Object value) {
    try {
      return new JSONObject().put(key, value);
    } catch (Exception e) {
      return new JSONObject();
    }
  }

  private static String propertyJson(int id, int type, Object value) {
    try {
      return new JSONObject().put("ID", GenericDeviceProperty.convertIdToString(id)).put("Type", type).put("Value", value).toString();
    } catch (Exception e) {
      return "";
    }
  }

  /** Caches a property and returns the JSON it replaced ("" if none). */
  private synchronized String cacheJson(int id, String json) {
    Prop p = mProps.get(id);
    if (p == null) {
      p = new Prop();
      mProps.put(id, p);
    }
    String old = p.json;
    p.json = json;
    return old;
  }

  private void cache(int id, int type, Object value) {
    cacheJson(id, propertyJson(id, type, value));
  }

  /** Changes a property the device itself maintains, and reports the change (new before old). */
  private void change(int id, int type, Object value) {
    String json = propertyJson(id, type, value);
    String old = cacheJson(id, json);
    if (!old.equals(json))
      post(d -> d.CEDevicePropertyChanged(id, json, old));
  }

  synchronized boolean hasProperty(int id) {
    return mProps.containsKey(id);
  }

  boolean isWritable(int id) {
    return hasProperty(id) && id != pglue.kCEGenericDevicePropertyTunerTypes && id != pglue.kCEGenericDevicePropertySignalLocked
        && id != pglue.kCEGenericDevicePropertySignalQuality && id != pglue.kCEGenericDevicePropertyStreamingActive
        && id != pglue.kCEGenericDevicePropertyMaxFrontendNumber;
  }

  /** Stable handle of the cached property, 0 if the device has none with that id. */
  synchronized long cachedProperty(int id) {
    Prop p = mProps.get(id);
    if (p == null)
      return 0;
    Long h = mPropHandles.get(id);
    if (h == null) {
      h = pglueJNI.ref(p);
      mPropHandles.put(id, h);
    }
    return h;
  }

  void getAsync(int id) {
    int cmd = tCEGenericDeviceCommand.kCEGenericDeviceCommandGetProperty.swigValue();
    String json;
    synchronized (this) {
      Prop p = mProps.get(id);
      json = p == null ? "" : p.json;
    }
    if (json.isEmpty())
      post(d -> d.CEDeviceCommandFinished(cmd, id, eCEGenericDeviceResult.kCEGenericDeviceResultUnsupported.swigValue()));
    else
      post(d -> d.CEDeviceGotProperty(cmd, id, id, json));
  }

  void set(int id, int type, Object value) {
    int cmd = tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue();
    if (id == pglue.kCEGenericDevicePropertySteal) {
      // taking the tuner back from the other client needs its PIN
      boolean ok = mOtherClientPin != null && mOtherClientPin.equals(String.valueOf(value));
      if (ok) {
        mOtherClientPin = null;
        changeInUse("", true);
      }
      post(d -> d.CEDeviceCommandFinished(cmd, id, ok ? OK : eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue()));
      return;
    }
    String json;
    if (type == pglue.kCEGenericDevicePropertyType_JSON) {
      // the app hands either the whole property object or only its value
      JSONObject o = null;
      try {
        Object parsed = new org.json.JSONTokener((String) value).nextValue();
        if (parsed instanceof JSONObject && ((JSONObject) parsed).has("ID"))
          o = (JSONObject) parsed;
        else
          o = new JSONObject(propertyJson(id, type, parsed));
      } catch (Exception e) {
        post(d -> d.CEDeviceCommandFinished(cmd, id, eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter.swigValue()));
        return;
      }
      json = o.toString();
    } else {
      json = propertyJson(id, type, value);
    }
    String old = cacheJson(id, json);
    if (id == pglue.kCEGenericDevicePropertyFactoryReset)
      factorySettings();
    post(d -> d.CEDeviceCommandFinished(cmd, id, OK));
    if (!old.equals(json))
      post(d -> d.CEDevicePropertyChanged(id, json, old));
  }

  // ---- scanning

  private static final int RASTER_DVBT_START = 474000, RASTER_DVBT_END = 858000, RASTER_DVBT_STEP = 8000;
  private static final int RASTER_QAM_START = 57000, RASTER_QAM_END = 855000, RASTER_QAM_STEP = 6000;

  /**
   * Scans the frequencies of the list (DVB-C: triples kHz/symbol rate/modulation; DVB-S: groups of
   * nine starting with kHz, orbital position 6th), or the terrestrial raster when the list is
   * empty. Callbacks: started, progress (done, total), found channels, finished (also on abort).
   */
  boolean startScan(int systemType, List<Object> list) {
    List<int[]> freqs = new ArrayList<>(); // {kHz, orbital position or -1}
    int group = systemType == tCESystemType.kCESystemType_DVBC.swigValue() ? 3 : systemType == tCESystemType.kCESystemType_DVBS.swigValue() ? 9 : 1;
    for (int i = 0; i + group <= list.size(); i += group)
      freqs.add(new int[] { ((Number) list.get(i)).intValue(), group == 9 ? ((Number) list.get(i + 5)).intValue() : -1 });
    if (freqs.isEmpty() && group == 1) {
      boolean qam = systemType != tCESystemType.kCESystemType_DVBT.swigValue();
      for (int f = qam ? RASTER_QAM_START : RASTER_DVBT_START; f <= (qam ? RASTER_QAM_END : RASTER_DVBT_END); f += qam ? RASTER_QAM_STEP : RASTER_DVBT_STEP)
        freqs.add(new int[] { f, -1 });
    }
    runScan(systemType, freqs, group == 9 ? 5000 : pullInKHz);
    return true;
  }

  /** Delivers the channels of the satellite at the orbital position, as a scan does. */
  boolean download(int orbitalPosition) {
    List<int[]> freqs = new ArrayList<>();
    for (SimBroadcast.Mux m : muxes)
      if (m.system.startsWith("DVB-S") && (m.orbitalPosition == orbitalPosition || m.orbitalPosition == 0))
        freqs.add(new int[] { m.frequencyKHz(), orbitalPosition });
    runScan(tCESystemType.kCESystemType_DVBS.swigValue(), freqs, 0);
    return true;
  }

  private void runScan(int systemType, List<int[]> freqs, int toleranceKHz) {
    mWorker.execute(() -> {
      PLGenericDeviceCallbackInterface d = mDelegate;
      if (d == null)
        return;
      d.OnAutoscanStarted();
      List<Long> found = new ArrayList<>();
      for (int i = 0; i < freqs.size(); i++) {
        if (d.ShouldAbortAutoscan())
          break;
        int[] f = freqs.get(i);
        List<String> names = new ArrayList<>();
        for (SimBroadcast.Mux m : muxes) {
          if (!SimBroadcast.receives(systemType, m.system) || Math.abs(m.frequencyKHz() - f[0]) > toleranceKHz)
            continue;
          if (f[1] >= 0 && m.orbitalPosition != 0 && m.orbitalPosition != f[1])
            continue;
          for (SimChannel c : m.channels()) {
            c.index = found.size();
            found.add(pglueJNI.ref(c));
            names.add(c.name);
          }
        }
        d.OnAutoscanProgress(i + 1, freqs.size());
        if (!names.isEmpty())
          d.OnAutoscanFoundChannels(names.toArray(new String[0]));
        try {
          Thread.sleep(20); // the tuner needs a moment per frequency
        } catch (InterruptedException e) {
          break;
        }
      }
      long[] handles = new long[found.size()];
      for (int i = 0; i < handles.length; i++)
        handles[i] = found.get(i);
      d.OnAutoscanFinished(handles);
    });
  }

  // ---- satellite detection

  void startSatelliteDetection() {
    mSatelliteDetectionStopped = false;
    List<Integer> positions = new ArrayList<>();
    for (SimBroadcast.Mux m : muxes)
      if (m.system.startsWith("DVB-S") && m.orbitalPosition > 0 && !positions.contains(m.orbitalPosition))
        positions.add(m.orbitalPosition);
    final int diseqcCount = 4;
    mWorker.execute(() -> {
      List<Object> satellites = new ArrayList<>();
      for (int i = 0; i < diseqcCount && !mSatelliteDetectionStopped; i++) {
        // the dish on DiSEqC input i sees the i-th satellite of the broadcast, if there is one
        if (i < positions.size()) {
          Map<String, Object> sat = new HashMap<>();
          sat.put("diseqcPosition", i);
          sat.put("orbitalPosition", positions.get(i));
          satellites.add(sat);
        }
        report(i, diseqcCount, satellites, false);
      }
      report(diseqcCount, diseqcCount, satellites, true);
    });
  }

  private void report(int index, int count, List<Object> satellites, boolean finished) {
    Map<String, Object> state = new HashMap<>();
    state.put("diseqcIndex", index);
    state.put("diseqcCount", count);
    state.put("diseqcStageIndex", finished ? 1 : 0);
    state.put("diseqcStageCount", 1);
    state.put("satelliteIndex", satellites.size());
    state.put("satelliteCount", satellites.size());
    state.put("transponderIndex", 0);
    state.put("transponderCount", 0);
    state.put("finished", finished);
    state.put("foundSatellites", new ArrayList<>(satellites));
    PLGenericDeviceCallbackInterface d = mDelegate;
    if (d != null)
      d.OnGenericDeviceSatelliteDetectionStateCallback(pglueJNI.ref(state));
  }

  void stopSatelliteDetection() {
    mSatelliteDetectionStopped = true;
  }

  // ---- tuning and streaming

  SimBroadcast.Mux muxOf(SimChannel c) {
    for (SimBroadcast.Mux m : muxes)
      if (Math.abs(m.frequencyKHz() - c.frequencyKHz) <= pullInKHz && m.tsid == c.tsid && m.onid == c.onid)
        return m;
    return null;
  }

  int tune(SimChannel c) {
    if (c == null)
      return eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter.swigValue();
    int cmd = tCEGenericDeviceCommand.kCEGenericDeviceCommandTuneToChannel.swigValue();
    if (mOtherClientPin != null) {
      post(d -> d.CEDeviceCommandFinished(cmd, 0, eCEGenericDeviceResult.kCEGenericDeviceResultNotOwning.swigValue()));
      return OK;
    }
    tuned = c;
    boolean lock = relock();
    post(d -> d.CEDeviceDidTune(cmd, 0, lock));
    post(d -> d.CEDeviceCommandFinished(cmd, 0, lock ? OK : eCEGenericDeviceResult.kCEGenericDeviceResultNoSignal.swigValue()));
    return OK;
  }

  /** Locks to the tuned channel while the aerial brings a signal and the broadcast has its multiplex. */
  boolean relock() {
    boolean lock = aerialSignal && tuned != null && muxOf(tuned) != null;
    locked = lock;
    change(pglue.kCEGenericDevicePropertySignalLocked, pglue.kCEGenericDevicePropertyType_Scalar, lock ? 1 : 0);
    change(pglue.kCEGenericDevicePropertySignalQuality, pglue.kCEGenericDevicePropertyType_Scalar, lock ? 85 : 0);
    return lock;
  }

  int startStreaming() {
    if (tuned == null)
      return eCEGenericDeviceResult.kCEGenericDeviceResultNotYet.swigValue();
    if (streamingSinceMs == 0)
      streamingSinceMs = System.currentTimeMillis();
    change(pglue.kCEGenericDevicePropertyStreamingActive, pglue.kCEGenericDevicePropertyType_Scalar, 1);
    int cmd = tCEGenericDeviceCommand.kCEGenericDeviceCommandStartReceiving.swigValue();
    post(d -> d.CEDeviceDidStartReceiving(cmd, 0));
    post(d -> d.OnEitNextTimeChanged());
    mEventEndSec = currentEventEnd();
    synchronized (this) {
      if (!mEitTimerStarted) {
        mEitTimerStarted = true;
        // while streaming, the EIT announces the next event when the current one ends
        mEitTimer.schedule(new java.util.TimerTask() {
          public void run() {
            if (isStreaming() && System.currentTimeMillis() / 1000 >= mEventEndSec) {
              mEventEndSec = currentEventEnd();
              post(d -> d.OnEitNextTimeChanged());
            }
          }
        }, 1000, 1000);
      }
    }
    return OK;
  }

  private long currentEventEnd() {
    SimChannel c = tuned;
    long now = System.currentTimeMillis() / 1000;
    List<Map<String, Object>> events = c == null ? new ArrayList<Map<String, Object>>() : SimBroadcast.epg(c, false, now, now + 1);
    return events.isEmpty() ? Long.MAX_VALUE : (Long) events.get(0).get("endTimeUTC");
  }

  int stopStreaming() {
    streamingSinceMs = 0;
    change(pglue.kCEGenericDevicePropertyStreamingActive, pglue.kCEGenericDevicePropertyType_Scalar, 0);
    int cmd = tCEGenericDeviceCommand.kCEGenericDeviceCommandStopReceiving.swigValue();
    post(d -> d.CEDeviceCommandFinished(cmd, 0, OK));
    return OK;
  }

  // ---- sharing the tuner

  /**
   * Another client (a second app on the network) takes the tuner: it stops streaming to this app,
   * the in-use information names the client, and the steal property takes the tuner back.
   */
  void takenBy(String machineName, String pin) {
    mOtherClientPin = pin == null ? "" : pin;
    cache(pglue.kCEGenericDevicePropertySteal, pglue.kCEGenericDevicePropertyType_String, "");
    streamingSinceMs = 0;
    changeInUse(machineName, false);
  }

  private void changeInUse(String machineName, boolean ours) {
    int id = pglue.kCEGenericDevicePropertyInUseInformation;
    try {
      JSONObject client = new JSONObject().put("inUse", true).put("inUseByUs", ours).put("machineName", machineName)
          .put("canBeStolen", !ours).put("pinCodeLength", ours ? 0 : mOtherClientPin.length());
      String json = new JSONObject(propertyJson(id, pglue.kCEGenericDevicePropertyType_JSON, ""))
          .put("deviceInUse", true).put("deviceInUseByUs", ours).put("clients", new JSONArray().put(client)).toString();
      String old = cacheJson(id, json);
      post(d -> d.CEDevicePropertyChanged(id, json, old));
    } catch (Exception e) {
      // keys are plain strings
    }
  }

  // ---- JSON commands

  boolean supportsJSONRPC(String method) {
    return pglue.Method_TombeaGetNetworkConfiguration.equals(method) || pglue.Method_TombeaSetNetworkConfiguration.equals(method)
        || pglue.Method_TombeaGetTranscodingProfile.equals(method) || pglue.Method_TombeaGetTranscodingProfiles.equals(method);
  }

  /**
   * A JSON-RPC command goes to http://&lt;address&gt;/jsonrpc when the device has an address;
   * otherwise the device answers it from its own settings. The answer reaches the delegate.
   */
  void executeJSON(String command) {
    int cmd = tCEGenericDeviceCommand.kCEGenericDeviceCommandExecuteJSON.swigValue();
    mWorker.execute(() -> {
      String response;
      try {
        JSONObject in = new JSONObject(command);
        JSONObject rpc = new JSONObject();
        rpc.put("jsonrpc", "2.0");
        rpc.put("id", 1);
        rpc.put("method", in.optString(pglue.Param_Tombea_Method));
        if (in.has(pglue.Param_Tombea_Params))
          rpc.put("params", in.get(pglue.Param_Tombea_Params));
        response = address.isEmpty() ? answer(rpc) : post("http://" + address + "/jsonrpc", rpc.toString());
      } catch (Exception e) {
        response = "";
      }
      PLGenericDeviceCallbackInterface d = mDelegate;
      if (d != null)
        d.CEDeviceJSONCommandExecuted(cmd, response.isEmpty() ? eCEGenericDeviceResult.kCEGenericDeviceResultCommunicationError.swigValue() : 0, response);
    });
  }

  private static String post(String url, String body) throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
    c.setConnectTimeout(5000);
    c.setReadTimeout(10000);
    c.setDoOutput(true);
    c.setRequestMethod("POST");
    c.setRequestProperty("Content-Type", "application/json");
    try (OutputStream out = c.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    try (InputStream in = c.getInputStream()) {
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      byte[] b = new byte[4096];
      for (int n; (n = in.read(b)) > 0; )
        buf.write(b, 0, n);
      return buf.toString("UTF-8");
    } finally {
      c.disconnect();
    }
  }

  /** Answers a JSON-RPC request from the device's own state. */
  private synchronized String answer(JSONObject rpc) throws Exception {
    String method = rpc.optString("method");
    JSONObject result = new JSONObject();
    if (pglue.Method_TombeaGetNetworkConfiguration.equals(method)) {
      result.put(pglue.Param_Tombea_Network, new JSONObject(mNetwork.toString()));
    } else if (pglue.Method_TombeaSetNetworkConfiguration.equals(method)) {
      JSONObject network = rpc.optJSONObject("params") == null ? null : rpc.optJSONObject("params").optJSONObject(pglue.Param_Tombea_Network);
      if (network == null)
        return new JSONObject().put("jsonrpc", "2.0").put("id", rpc.opt("id")).put("error", new JSONObject().put("code", -32602).put("message", "Invalid params")).toString();
      for (java.util.Iterator<String> k = network.keys(); k.hasNext(); ) {
        String key = k.next();
        mNetwork.put(key, network.get(key));
      }
    } else if (pglue.Method_TombeaGetTranscodingProfiles.equals(method)) {
      result.put(pglue.Param_Tombea_ProfileNames, new JSONArray().put("hd_h264_720p").put("sd_h264_540p").put("sd_mpeg2_576p"));
    } else if (pglue.Method_TombeaGetTranscodingProfile.equals(method)) {
      result.put(pglue.Param_Tombea_ProfileName, mTranscodingProfile);
    } else {
      return new JSONObject().put("jsonrpc", "2.0").put("id", rpc.opt("id")).put("error", new JSONObject().put("code", -32601).put("message", "Method not found")).toString();
    }
    return new JSONObject().put("jsonrpc", "2.0").put("id", rpc.opt("id")).put(pglue.Param_Tombea_Response_Result, result).toString();
  }

  void configureTranscoder(String profile) {
    synchronized (this) {
      mTranscodingProfile = profile == null ? "" : profile;
    }
  }
}
