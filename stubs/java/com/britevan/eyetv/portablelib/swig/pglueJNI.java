/*
 * Answers the JNI calls of a SWIG-wrapped tuner library with Java objects instead of native
 * memory. Where SWIG passes C++ pointers as longs, here each long is a key in a process-wide
 * registry: ref gives out increasing handles from 1 and returns the same handle for the same
 * object, obj looks a handle up (0 gives null), and release removes the entry in both directions.
 * Struct fields live in HashMaps keyed by field name, and vectors are ArrayLists. An unregistered
 * handle, or a field that is missing or of the wrong type, reads as 0, false or "". Writes through
 * an unregistered handle go to a throwaway map and are lost. Struct and vector setters store a
 * shallow copy, so a later change to the argument does not reach the stored value, but nested maps
 * and lists stay shared.
 */
package com.britevan.eyetv.portablelib.swig;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the native tuner library (the JNI face of its SWIG module): a simulated tuner in
 * plain Java. Native objects are Java objects behind long handles (structs are maps, vectors are
 * lists); devices (SimDevice), the player (SimPlayer), stored channels (SimChannel) and the
 * broadcast (SimBroadcast) do the work. Nothing is drawn.
 *
 * Broadcast: a folder of transponder files named T_&lt;frequency in Hz&gt; (the file device's
 * Transponder folder; network devices use &lt;configuration folder&gt;/Transponder), each a JSON
 * multiplex:
 * <pre>
 * { "system": "DVB-T" | "DVB-T2" | "DVB-C" | "DVB-S" | "DVB-S2" | "ATSC" | "ISDB-T",
 *   "orbitalPosition": 192,                      (satellite multiplexes only)
 *   "onid": 8468, "tsid": 514,
 *   "services": [ { "name": "...", "provider": "...", "sid": 1, "lcn": 1, "type": "tv" | "radio",
 *                   "hd": false, "h264": false, "icon": "logo name", "broadcasterId": 0,
 *                   "scrambled": false (true: the player counts all its received bytes as encrypted),
 *                   "audio": ["deu"], "subtitles": [] (ISO 639-2 languages of the tracks; default one German audio track),
 * (a multiplex may add "emergencyAlert": "text", the warning its broadcaster signals)
 *                   "events": [ { "start": "HH:MM" (local time), "minutes": 30,
 *                                 "days": [-1, 0, 1, 2] (offsets from today's midnight; default [0]),
 *                                 "title": "...", "short": "...", "long": "...",
 *                                 "category": "news" (default, movie, news, show, sport, children,
 *                                 music, documentary, series), "rating": 12,
 *                                 "linkages": [ { "label", "sid", "tsid", "onid" } ] } ] } ] }
 * </pre>
 * The device's TunerTypes property is the union of the systems of its files. A scan tunes each
 * frequency of the list the app hands over (or the terrestrial raster when it is empty) and finds
 * the services of the files within the pull-in range.
 */
public class pglueJNI {
  // ---- the world around the tuner

  /**
   * Another client on the network (a second phone) takes the tuner of every open device; it gives
   * it up for the PIN ("" when it set none).
   */
  public static void otherClientTakesTuner(String machineName, String pin) {
    for (Object o : sHandles.values())
      if (o instanceof SimDevice)
        ((SimDevice) o).takenBy(machineName, pin);
  }

  /** The aerial of every open device loses its signal (no lock while it is away) or gets it back. */
  public static void aerialSignal(boolean present) {
    for (Object o : sHandles.values())
      if (o instanceof SimDevice) {
        ((SimDevice) o).aerialSignal = present;
        ((SimDevice) o).relock();
      }
  }

  /** Broken packets of all streams so far, as the library counts them for the whole process. */
  private static final AtomicLong sBrokenPackets = new AtomicLong();

  /**
   * The network drops packets (a phone's Wi-Fi scanning for its location, say): each stream that
   * comes from a network tuner gets that many broken packets.
   */
  public static void networkDropsPackets(int packets) {
    for (Object o : sHandles.values())
      if (o instanceof SimDevice && ((SimDevice) o).isStreaming() && !((SimDevice) o).address.isEmpty())
        sBrokenPackets.addAndGet(packets);
  }

  // ---- handle registry

  private static final Map<Long, Object> sHandles = new ConcurrentHashMap<>();
  private static final Map<Object, Long> sIds = Collections.synchronizedMap(new IdentityHashMap<>());
  private static final AtomicLong sNext = new AtomicLong(1);

  /** The handle of an object (the same handle for the same object), 0 for null. */
  static long ref(Object o) {
    if (o == null)
      return 0;
    synchronized (sIds) {
      Long h = sIds.get(o);
      if (h == null) {
        h = sNext.getAndIncrement();
        sIds.put(o, h);
        sHandles.put(h, o);
      }
      return h;
    }
  }

  static Object obj(long h) {
    return h == 0 ? null : sHandles.get(h);
  }

  static void release(long h) {
    synchronized (sIds) {
      Object o = sHandles.remove(h);
      if (o != null)
        sIds.remove(o);
    }
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> st(long h) {
    Object o = obj(h);
    return o instanceof Map ? (Map<String, Object>) o : new HashMap<String, Object>();
  }

  @SuppressWarnings("unchecked")
  private static List<Object> vec(long h) {
    Object o = obj(h);
    return o instanceof List ? (List<Object>) o : new ArrayList<Object>();
  }

  /** Structs and vectors are stored by value, as the native setters copy them. */
  @SuppressWarnings("unchecked")
  private static Object copy(Object o) {
    if (o instanceof Map)
      return new HashMap<String, Object>((Map<String, Object>) o);
    if (o instanceof List)
      return new ArrayList<Object>((List<Object>) o);
    return o;
  }

  private static int i(long h, String f) {
    Object v = st(h).get(f);
    return v instanceof Number ? ((Number) v).intValue() : 0;
  }

  private static long l(long h, String f) {
    Object v = st(h).get(f);
    return v instanceof Number ? ((Number) v).longValue() : 0;
  }

  private static float f(long h, String f) {
    Object v = st(h).get(f);
    return v instanceof Number ? ((Number) v).floatValue() : 0;
  }

  private static double d(long h, String f) {
    Object v = st(h).get(f);
    return v instanceof Number ? ((Number) v).doubleValue() : 0;
  }

  private static boolean b(long h, String f) {
    return Boolean.TRUE.equals(st(h).get(f));
  }

  private static String s(long h, String f) {
    Object v = st(h).get(f);
    return v == null ? "" : v.toString();
  }

  private static SimDevice dev(long h) {
    Object o = obj(h);
    return o instanceof SimDevice ? (SimDevice) o : new SimDevice();
  }

  private static SimPlayer player(long h) {
    Object o = obj(h);
    return o instanceof SimPlayer ? (SimPlayer) o : new SimPlayer(null);
  }

  private static SimChannel ch(long h) {
    Object o = obj(h);
    return o instanceof SimChannel ? (SimChannel) o : new SimChannel();
  }

  private static final int OK = eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue();

  // ---- GeneralSWI

  public static long GeneralSWI_createInstance() { return ref(new HashMap<String, Object>()); }
  public static void delete_GeneralSWI(long p) { release(p); }

  public static void GeneralSWI_initialize(long p, GeneralSWI self, long a0, GlobalSettings a1) {
    st(p).put("settings", copy(obj(a0)));
    SimBroadcast.defaultFolder = s(a0, "configurationFolderPath") + File.separator + "Transponder";
  }

  public static String GeneralSWI_calibrateVideo(long p, GeneralSWI self, int a0, boolean a1, Object a2, String a3, int a4, int a5) { return s(p, "calibration"); }
  public static String GeneralSWI_getCalibrationVariables(long p, GeneralSWI self) { return s(p, "calibration"); }
  public static void GeneralSWI_setCalibrationVariables(long p, GeneralSWI self, String a0) { st(p).put("calibration", a0); }
  public static void GeneralSWI_onApplicationMinimized(long p, GeneralSWI self) { st(p).put("minimized", true); }
  public static void GeneralSWI_onApplicationRestored(long p, GeneralSWI self) { st(p).put("minimized", false); }
  public static void GeneralSWI_amInit(long p, GeneralSWI self) { st(p).put("am", new ArrayList<Object>()); }
  public static void GeneralSWI_amForeground(long p, GeneralSWI self) { amLog(p, "foreground"); }
  public static void GeneralSWI_amBackground(long p, GeneralSWI self) { amLog(p, "background"); }
  public static void GeneralSWI_amSendLog(long p, GeneralSWI self) { sAmCalls.add("send"); vec(ref(st(p).get("am"))).clear(); }
  public static void GeneralSWI_amSetRegistration(long p, GeneralSWI self, long a0, Registration a1) { amLog(p, copy(obj(a0))); }
  public static void GeneralSWI_amLocationUpdate(long p, GeneralSWI self, long a0, Location a1) { amLog(p, copy(obj(a0))); }
  public static void GeneralSWI_amStartStopService(long p, GeneralSWI self, long a0, StartStopService a1) { amLog(p, copy(obj(a0))); }

  /**
   * Audience measurement: events are kept until they are sent, from the library's creation on
   * (amInit starts a new log).
   */
  private static void amLog(long p, Object event) {
    st(p).putIfAbsent("am", new ArrayList<Object>());
    vec(ref(st(p).get("am"))).add(event);
    sAmCalls.add(event);
  }

  private static final List<Object> sAmCalls = Collections.synchronizedList(new ArrayList<Object>());

  /** The audience-measurement calls the library has had, oldest first ("send" for each log send). */
  public static List<Object> amCalls() {
    synchronized (sAmCalls) {
      return new ArrayList<Object>(sAmCalls);
    }
  }

  public static void GeneralSWI_drmInit(long p, GeneralSWI self, String a0) { st(p).put("drmKeyPath", a0); }
  public static int GeneralSWI_drmCheckForKeyUpdate(long p, GeneralSWI self, boolean a0) { return 0; }
  public static int GeneralSWI_drmGetLastRemoteUpdateStatus(long p, GeneralSWI self) { return 0; }
  public static int GeneralSWI_getCPUSpeedMHz(long p, GeneralSWI self) { return 2000; }
  public static int GeneralSWI_getCPUCount(long p, GeneralSWI self) { return Runtime.getRuntime().availableProcessors(); }
  public static boolean GeneralSWI_isNEONAvailable(long p, GeneralSWI self) { return true; }
  public static boolean GeneralSWI_isHardwareDecodingAvailable(long p, GeneralSWI self) { return false; }
  public static boolean GeneralSWI_isHardwareDecodingTheDefaultChoice(long p, GeneralSWI self) { return false; }
  public static boolean GeneralSWI_resetBitmap(long p, GeneralSWI self, Object a0) { return a0 != null; }
  public static int GeneralSWI_getGlobalBrokenPacketCount(long p, GeneralSWI self) { return (int) sBrokenPackets.get(); }

  public static long GeneralSWI_getChannelUniqueID(long p, GeneralSWI self, int a0, int a1, int a2) {
    SimChannel c = new SimChannel();
    c.onid = a0;
    c.tsid = a1;
    c.sid = a2;
    return c.uniqueId();
  }

  /** Called with (channel name, provider, broadcaster id, package name): the logo name of the channel. */
  public static String GeneralSWI_getBroadcasterIDIcon(long p, GeneralSWI self, String a0, String a1, int a2, String a3) {
    return SimBroadcast.iconFor(a0);
  }

  public static long GeneralSWI_getEPGForChannel(long p, GeneralSWI self, long a0, StoredChannelSWI a1, boolean a2, long a3, long a4) {
    List<Object> handles = new ArrayList<>();
    for (Map<String, Object> e : SimBroadcast.epg(ch(a0), a2, a3, a4))
      handles.add(ref(e));
    return ref(handles);
  }

  public static int GeneralSWI_getEpgNumEntriesForChannel(long p, GeneralSWI self, long a0, StoredChannelSWI a1, boolean a2, long a3, long a4) {
    return SimBroadcast.epg(ch(a0), a2, a3, a4).size();
  }

  /** Writes a StoredChannelList as {"lists":[{"caption","orbitalPosition","scanIndex","channels":[...]}]}. */
  public static void GeneralSWI_storeChannelListToJson(long p, GeneralSWI self, long a0, StoredChannelList a1, String a2) {
    Map<String, Object> list = st(a0);
    List<Object> captions = vec(ref(list.get("caption"))), orbital = vec(ref(list.get("orbitalPosition")));
    List<Object> scan = vec(ref(list.get("scanIndex"))), channels = vec(ref(list.get("channels")));
    try {
      JSONArray lists = new JSONArray();
      for (int n = 0; n < channels.size(); n++) {
        JSONArray items = new JSONArray();
        for (Object h : vec(ref(channels.get(n))))
          items.put(new JSONObject(ch(((Number) h).longValue()).toJSON()));
        lists.put(new JSONObject().put("caption", n < captions.size() ? captions.get(n) : "")
            .put("orbitalPosition", n < orbital.size() ? orbital.get(n) : -1)
            .put("scanIndex", n < scan.size() ? scan.get(n) : -1).put("channels", items));
      }
      Files.write(new File(a2).toPath(), new JSONObject().put("lists", lists).toString().getBytes(StandardCharsets.UTF_8));
    } catch (Exception e) {
      // the list stays unsaved, as with a full disk
    }
  }

  /** Reads what storeChannelListToJson wrote; an empty list when there is no such file. */
  public static long GeneralSWI_loadChannelListFromJson(long p, GeneralSWI self, String a0) {
    Map<String, Object> list = new HashMap<>();
    List<Object> captions = new ArrayList<>(), orbital = new ArrayList<>(), scan = new ArrayList<>(), channels = new ArrayList<>();
    try {
      JSONArray lists = new JSONObject(new String(Files.readAllBytes(new File(a0).toPath()), StandardCharsets.UTF_8)).getJSONArray("lists");
      for (int n = 0; n < lists.length(); n++) {
        JSONObject o = lists.getJSONObject(n);
        captions.add(o.optString("caption"));
        orbital.add(o.optInt("orbitalPosition", -1));
        scan.add(o.optInt("scanIndex", -1));
        List<Object> items = new ArrayList<>();
        JSONArray a = o.optJSONArray("channels");
        for (int k = 0; a != null && k < a.length(); k++)
          items.add(ref(SimChannel.fromJSON(a.getJSONObject(k).toString())));
        channels.add(items);
      }
    } catch (Exception e) {
      // no stored list
    }
    list.put("caption", captions);
    list.put("orbitalPosition", orbital);
    list.put("scanIndex", scan);
    list.put("channels", channels);
    return ref(list);
  }

  /** Unicable (EN 50494) LNBs the library knows: manufacturer, products, user bands in MHz. */
  private static final String[][][] UNICABLE = {
    { { "Inverto" }, { "IDLU-UST110-CUO1O-32P", "1210", "1420", "1680", "2040" } },
    { { "Kathrein" }, { "UAS 481", "1400", "1516", "1632", "1748" } },
  };

  public static String GeneralSWI_getUnicableManufacturer(long p, GeneralSWI self, int a0) {
    return a0 >= 0 && a0 < UNICABLE.length ? UNICABLE[a0][0][0] : "";
  }

  public static String GeneralSWI_getUnicableProduct(long p, GeneralSWI self, int a0, int a1) {
    return a0 >= 0 && a0 < UNICABLE.length && a1 >= 0 && a1 < UNICABLE[a0].length - 1 ? UNICABLE[a0][a1 + 1][0] : "";
  }

  public static int GeneralSWI_getUnicableBandFrequencyKHz(long p, GeneralSWI self, int a0, int a1, int a2) {
    if (a0 < 0 || a0 >= UNICABLE.length || a1 < 0 || a1 >= UNICABLE[a0].length - 1 || a2 < 0 || a2 >= UNICABLE[a0][a1 + 1].length - 1)
      return 0;
    return Integer.parseInt(UNICABLE[a0][a1 + 1][a2 + 1]) * 1000;
  }

  // ---- GenDevice

  public static long GenDevice_createInstance() { return ref(new SimDevice()); }

  public static void delete_GenDevice(long p) {
    Object o = obj(p);
    if (o instanceof SimDevice)
      ((SimDevice) o).release();
    release(p);
  }

  public static void GenDevice_setJavaDelegate(long p, GenDevice self, Object a0) { dev(p).setDelegate(a0); }

  private static String networkFolder() {
    return SimBroadcast.defaultFolder;
  }

  public static void GenDevice_createNetstreamDevice(long p, GenDevice self, String a0, String a1) {
    dev(p).create("netstream", a0, networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue(), a1);
  }

  public static void GenDevice_createTivizenDevice(long p, GenDevice self, String a0, String a1, int a2, int a3) {
    dev(p).create("tivizen", a0, networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeISDBT.swigValue(), a1);
  }

  public static void GenDevice_createMeronDevice(long p, GenDevice self, String a0, String a1, int a2, int a3, long a4, boolean a5) {
    dev(p).create("meron", a0, networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue(), a1);
  }

  /** Called with (address, name, port, manufacturer, model, udn, serial, capabilities). */
  public static void GenDevice_createSATIPDevice(long p, GenDevice self, String a0, String a1, int a2, String a3, String a4, String a5, String a6, String a7) {
    dev(p).create("satip", a0, networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue(), a1);
  }

  /** Called with (transponder folder, file name template, pull-in range in kHz, tuner type bits). */
  public static void GenDevice_createFileDevice(long p, GenDevice self, String a0, String a1, int a2, long a3) {
    dev(p).create("file", "", a0, a1, a2, (int) a3, "");
  }

  public static void GenDevice_createSianoSPIDevice(long p, GenDevice self, String a0, long a1) {
    dev(p).create("spi", "", networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeISDBT.swigValue(), "");
  }

  public static void GenDevice_createMicroDeviceJavaBridge(long p, GenDevice self, String a0, String a1, int a2, int a3, long a4, Object a5) {
    dev(p).create("usb", "", networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeISDBT.swigValue(), a1);
  }

  public static void GenDevice_createAfatechDeviceJavaBridge(long p, GenDevice self, String a0, String a1, int a2, int a3, Object a4) {
    dev(p).create("usb", "", networkFolder(), "T_%d", 250, tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue(), a1);
  }

  public static void GenDevice_finishCreateDevice(long p, GenDevice self) { }
  public static void GenDevice_initializeDevice(long p, GenDevice self, String a0, int a1) { dev(p).initialize(a0); }
  public static void GenDevice_releaseDevice(long p, GenDevice self) { dev(p).stopStreaming(); }

  public static int GenDevice_configureTranscoder__SWIG_0(long p, GenDevice self, long a0, StoredChannelSWI a1, boolean a2, int a3, String a4) {
    dev(p).configureTranscoder(a2 ? a4 : "");
    return OK;
  }

  public static int GenDevice_configureTranscoder__SWIG_1(long p, GenDevice self, long a0, StoredChannelSWI a1, boolean a2, int a3) {
    dev(p).configureTranscoder("");
    return OK;
  }

  public static int GenDevice_tuneChannel(long p, GenDevice self, long a0, StoredChannelSWI a1, boolean a2) { return dev(p).tune(a0 == 0 ? null : ch(a0)); }
  public static int GenDevice_startStreaming(long p, GenDevice self) { return dev(p).startStreaming(); }
  public static int GenDevice_stopStreaming(long p, GenDevice self, boolean a0) { return dev(p).stopStreaming(); }
  public static boolean GenDevice_hasProperty(long p, GenDevice self, int a0) { return dev(p).hasProperty(a0); }

  public static boolean GenDevice_isPropertyFlagSet(long p, GenDevice self, int a0, int a1) {
    return a1 == pglue.kCEGenericDevicePropertyFlags_Writable && dev(p).isWritable(a0);
  }

  public static void GenDevice_getAsyncProperty(long p, GenDevice self, int a0) { dev(p).getAsync(a0); }
  public static long GenDevice_getCachedProperty(long p, GenDevice self, int a0) { return dev(p).cachedProperty(a0); }
  public static void GenDevice_setPropertyStringValue(long p, GenDevice self, int a0, String a1) { dev(p).set(a0, pglue.kCEGenericDevicePropertyType_String, a1); }
  public static void GenDevice_setPropertyJsonStringValue(long p, GenDevice self, int a0, String a1) { dev(p).set(a0, pglue.kCEGenericDevicePropertyType_JSON, a1); }
  public static void GenDevice_setPropertyScalarValue(long p, GenDevice self, int a0, long a1) { dev(p).set(a0, pglue.kCEGenericDevicePropertyType_Scalar, a1); }
  public static void GenDevice_executeJSONCommand(long p, GenDevice self, String a0) { dev(p).executeJSON(a0); }
  public static boolean GenDevice_supportsJSONRPCCommand(long p, GenDevice self, String a0) { return dev(p).supportsJSONRPC(a0); }

  /** Changing the country makes a box reboot when the country's terrestrial standard differs from the active one's. */
  public static int GenDevice_willRebootForCountryCode(long p, GenDevice self, String a0) { return dev(p).willRebootForCountry(a0); }

  public static long GenDevice_getNeedsFirmwareUpdate(long p, GenDevice self) {
    Map<String, Object> update = new HashMap<>();
    update.put("required", false);
    update.put("oldVersion", "");
    update.put("newVersion", "");
    return ref(update);
  }

  public static String GenDevice_getFirmwarePath(long p, GenDevice self) { return ""; }

  public static boolean GenDevice_startAutoscanAsync(long p, GenDevice self, String a0, int a1, long a2, IntVector a3, long a4, IntVector a5) {
    return dev(p).startScan(a1, new ArrayList<Object>(vec(a2)));
  }

  public static boolean GenDevice_downloadChannelList(long p, GenDevice self, int a0, String a1, long a2, IntVector a3) { return dev(p).download(a0); }
  public static void GenDevice_startSatelliteDetection(long p, GenDevice self) { dev(p).startSatelliteDetection(); }
  public static void GenDevice_stopSatelliteDetection(long p, GenDevice self) { dev(p).stopSatelliteDetection(); }
  public static int GenDevice_createPlayer(long p, GenDevice self) { return (int) ref(new SimPlayer(dev(p))); }

  public static String GenDevice_getCommandName(int a0) {
    return tCEGenericDeviceCommand.swigToEnum(a0).toString().replace("kCEGenericDeviceCommand", "");
  }

  // ---- PropertySWI

  private static String propertyJson(long p) {
    Object o = obj(p);
    return o instanceof SimDevice.Prop ? ((SimDevice.Prop) o).json : "";
  }

  public static boolean PropertySWI_isValid(long p, PropertySWI self) { return !propertyJson(p).isEmpty(); }
  public static String PropertySWI_getJsonExportString(long p, PropertySWI self) { return propertyJson(p); }

  public static int PropertySWI_getInt(long p, PropertySWI self) {
    try {
      return new JSONObject(propertyJson(p)).optInt("Value", 0);
    } catch (Exception e) {
      return 0;
    }
  }

  public static String PropertySWI_getString(long p, PropertySWI self) {
    try {
      return new JSONObject(propertyJson(p)).optString("Value", "");
    } catch (Exception e) {
      return "";
    }
  }

  // ---- StoredChannelSWI (shared by several wrappers, so deleting a wrapper keeps the channel)

  public static void delete_StoredChannelSWI(long p) { }
  public static long StoredChannelSWI_DeserializeFromJSON(String a0) { return ref(SimChannel.fromJSON(a0)); }
  public static String StoredChannelSWI_SerializeToJSON(long p, StoredChannelSWI self) { return ch(p).toJSON(); }
  public static String StoredChannelSWI_GetChannelName(long p, StoredChannelSWI self) { return ch(p).name; }
  public static void StoredChannelSWI_SetChannelName(long p, StoredChannelSWI self, String a0) { ch(p).name = a0; }
  public static String StoredChannelSWI_GetProviderName(long p, StoredChannelSWI self) { return ch(p).provider; }
  public static int StoredChannelSWI_GetBroadcasterID(long p, StoredChannelSWI self) { return ch(p).broadcasterId; }
  public static int StoredChannelSWI_GetServiceID(long p, StoredChannelSWI self) { return ch(p).sid; }
  public static int StoredChannelSWI_GetTransponderID(long p, StoredChannelSWI self) { return ch(p).tsid; }
  public static int StoredChannelSWI_GetOriginalNetworkID(long p, StoredChannelSWI self) { return ch(p).onid; }
  public static int StoredChannelSWI_GetChannelNumber(long p, StoredChannelSWI self) { return ch(p).major; }
  public static int StoredChannelSWI_GetChannelNumberMajor(long p, StoredChannelSWI self) { return ch(p).major; }
  public static int StoredChannelSWI_GetChannelNumberMinor(long p, StoredChannelSWI self) { return ch(p).minor; }
  public static int StoredChannelSWI_GetChannelIndex(long p, StoredChannelSWI self) { return ch(p).index; }
  public static void StoredChannelSWI_SetChannelIndex(long p, StoredChannelSWI self, int a0) { ch(p).index = a0; }
  public static int StoredChannelSWI_GetFrequencyKHz(long p, StoredChannelSWI self) { return ch(p).frequencyKHz; }
  public static BigInteger StoredChannelSWI_GetChannelUniqueID(long p, StoredChannelSWI self) { return BigInteger.valueOf(ch(p).uniqueId()); }
  public static boolean StoredChannelSWI_isRadioChannel(long p, StoredChannelSWI self) { return ch(p).radio; }
  public static boolean StoredChannelSWI_isTvChannel(long p, StoredChannelSWI self) { return !ch(p).radio; }
  public static boolean StoredChannelSWI_isTvChannel_Hdtv(long p, StoredChannelSWI self) { return !ch(p).radio && ch(p).hd; }
  public static boolean StoredChannelSWI_isTvChannel_H264(long p, StoredChannelSWI self) { return !ch(p).radio && ch(p).h264; }
  public static int StoredChannelSWI_getScreenshotSize(long p, StoredChannelSWI self) { return ch(p).screenshotWxH; }

  public static boolean StoredChannelSWI_cleanScreenShot(long p, StoredChannelSWI self) {
    boolean had = ch(p).screenshotWxH != 0;
    ch(p).screenshotWxH = 0;
    return had;
  }

  /** No picture is ever decoded, so there is no screenshot to copy into the bitmap. */
  public static boolean StoredChannelSWI_updateScreenshotBitmap(long p, StoredChannelSWI self, Object a0) { return ch(p).screenshotWxH != 0; }

  // ---- PlayerSWI

  public static void delete_PlayerSWI(long p) { release(p); }
  public static void PlayerSWI_initialize(long p, PlayerSWI self, long a0, PlayerSettings a1) { player(p).settings = st(ref(copy(obj(a0)))); }

  public static int PlayerSWI_initProcessorForDevice(long p, PlayerSWI self, boolean a0, int a1) {
    player(p).timeshift = a0;
    player(p).recording = null;
    return OK;
  }

  @SuppressWarnings("unchecked")
  public static int PlayerSWI_initProcessorForRecording(long p, PlayerSWI self, long a0, RecordingSWI a1) {
    Object r = obj(a0);
    if (!(r instanceof Map))
      return eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter.swigValue();
    player(p).recording = (Map<String, Object>) r;
    return OK;
  }

  public static int PlayerSWI_initTsPlayer(long p, PlayerSWI self, int a0, int a1, boolean a2, int a3, int a4) { return OK; }
  public static int PlayerSWI_releasePlayer(long p, PlayerSWI self) { player(p).stopRecording(); player(p).started = player(p).paused = false; return OK; }
  public static int PlayerSWI_releaseProcessor(long p, PlayerSWI self) { player(p).recording = null; return OK; }
  public static int PlayerSWI_releaseTsPlayer(long p, PlayerSWI self) { player(p).started = player(p).paused = false; return OK; }
  public static int PlayerSWI_startPlayback(long p, PlayerSWI self) { player(p).advance(); player(p).started = true; return OK; }
  public static int PlayerSWI_stopPlayback(long p, PlayerSWI self) { player(p).advance(); player(p).started = false; return OK; }
  public static int PlayerSWI_resetPlayer(long p, PlayerSWI self) { player(p).jumpToLive(); return OK; }
  public static int PlayerSWI_setPidsAndSid(long p, PlayerSWI self, long a0, StoredChannelSWI a1) { return a0 != 0 ? OK : eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter.swigValue(); }
  public static boolean PlayerSWI_linkSurface(long p, PlayerSWI self, int a0, boolean a1, Object a2, boolean a3, int a4, int a5) { return true; }
  public static void PlayerSWI_startDrawingThread(long p, PlayerSWI self, double a0) { }
  public static void PlayerSWI_stopDrawingThread(long p, PlayerSWI self) { }
  public static int PlayerSWI_getIDOfFrameThatWouldBeDrawn(long p, PlayerSWI self) { return player(p).frameId; }
  public static int PlayerSWI_getDrawingThreadsLastValidFrameID(long p, PlayerSWI self) { return player(p).frameId; }
  public static boolean PlayerSWI_makeScreenshot(long p, PlayerSWI self, long a0, StoredChannelSWI a1) { return false; }
  public static long PlayerSWI_getCurrentPlaybackTime(long p, PlayerSWI self) { return player(p).current(); }
  public static long PlayerSWI_getMinimumPlaybackTime(long p, PlayerSWI self) { player(p).advance(); return player(p).minimum(); }
  public static long PlayerSWI_getMaximumPlaybackTime(long p, PlayerSWI self) { player(p).advance(); return player(p).maximum(); }
  public static long PlayerSWI_getStreamCurrentTime(long p, PlayerSWI self) { return player(p).streamCurrentTime(); }
  public static void PlayerSWI_getInformation(long p, PlayerSWI self, long a0, CTSPlayerInformation a1) { player(p).information(st(a0)); }
  public static void PlayerSWI_startRecording(long p, PlayerSWI self, long a0, StoredChannelSWI a1) { player(p).startRecording(a0 == 0 ? null : ch(a0)); }
  public static int PlayerSWI_stopRecording(long p, PlayerSWI self) { return player(p).stopRecording(); }
  public static boolean PlayerSWI_isRecording(long p, PlayerSWI self) { return player(p).isRecordingInProgress(); }
  public static boolean PlayerSWI_isRecordingInProgress(long p, PlayerSWI self) { return player(p).isRecordingInProgress(); }
  public static String PlayerSWI_getPreviewFilePath(long p, PlayerSWI self, boolean a0) { return ""; }
  public static boolean PlayerSWI_isPaused(long p, PlayerSWI self) { return player(p).paused; }
  public static void PlayerSWI_setPaused(long p, PlayerSWI self, boolean a0) { player(p).setPaused(a0); }
  public static void PlayerSWI_jumpToLive(long p, PlayerSWI self) { player(p).jumpToLive(); }
  public static void PlayerSWI_setInitialTimePlaybackPosition(long p, PlayerSWI self, double a0) { player(p).trickPlay(CTSPlayerTrickPlayMode.kCTSPlayerTrickPlayMode_Scrub.swigValue(), (long) (a0 * 90000)); }
  public static void PlayerSWI_setTrickPlayMode(long p, PlayerSWI self, int a0, long a1) { player(p).trickPlay(a0, a1); }
  public static void PlayerSWI_setCoverZoomAllowed(long p, PlayerSWI self, boolean a0) { player(p).coverZoomAllowed = a0; }
  public static void PlayerSWI_setZoomType(long p, PlayerSWI self, int a0, boolean a1) { player(p).zoomType = a0; }
  public static int PlayerSWI_getZoomType(long p, PlayerSWI self) { return player(p).zoomType; }

  public static int[] PlayerSWI_getCountOfAvailableZoomTypes(long p, PlayerSWI self) {
    return new int[] { CTSPlayerZoomType.kZoomTypeBlackBars.swigValue(), CTSPlayerZoomType.kZoomTypeNoBlackBars.swigValue(), CTSPlayerZoomType.kZoomType1x.swigValue() };
  }

  public static boolean PlayerSWI_advanceToNextZoomAnimated(long p, PlayerSWI self, boolean a0) {
    int[] types = PlayerSWI_getCountOfAvailableZoomTypes(p, self);
    int next = 0;
    for (int k = 0; k < types.length; k++)
      if (types[k] == player(p).zoomType)
        next = (k + 1) % types.length;
    player(p).zoomType = types[next];
    return true;
  }

  public static long PlayerSWI_getAudioPIDInfoList(long p, PlayerSWI self) { return ref(player(p).audioTracks()); }
  public static long PlayerSWI_getSubtitlePIDInfoList(long p, PlayerSWI self) { return ref(player(p).subtitleTracks()); }
  public static int PlayerSWI_getAudioIndex(long p, PlayerSWI self) { return player(p).audioIndex; }
  public static void PlayerSWI_setAudioIndex(long p, PlayerSWI self, int a0) { player(p).audioIndex = a0; }
  public static int PlayerSWI_getSubtitleIndex(long p, PlayerSWI self) { return player(p).subtitleIndex; }
  public static void PlayerSWI_setSubtitleIndex(long p, PlayerSWI self, int a0) { player(p).subtitleIndex = a0; }
  public static void PlayerSWI_setPreferredAudioLanguage(long p, PlayerSWI self, int a0) { player(p).settings.put("preferredAudioLanguage", a0); }
  public static void PlayerSWI_setPreferredSubtitleLanguage(long p, PlayerSWI self, int a0) { player(p).settings.put("preferredSubtitleLanguage", a0); }
  public static void PlayerSWI_setBoostAudio(long p, PlayerSWI self, boolean a0) { player(p).settings.put("boostAudio", a0); }
  public static void PlayerSWI_setEnableAgc(long p, PlayerSWI self, boolean a0) { player(p).settings.put("agc", a0); }
  public static void PlayerSWI_setClosedCaptionHidden(long p, PlayerSWI self, boolean a0) { player(p).closedCaptionHidden = a0; }
  public static boolean PlayerSWI_isClosedCaptionHidden(long p, PlayerSWI self) { return player(p).closedCaptionHidden; }
  public static boolean PlayerSWI_hasClosedCaptions(long p, PlayerSWI self) { return false; }
  public static void PlayerSWI_disableSubtitle(long p, PlayerSWI self) { player(p).subtitleIndex = -1; }
  public static void PlayerSWI_drawSubtitle(long p, PlayerSWI self) { }

  public static void PlayerSWI_setParentalControlUserRating(long p, PlayerSWI self, boolean a0, int a1, int a2, int a3) {
    player(p).settings.put("parentalControl", a0);
    player(p).settings.put("parentalAge", a1);
  }

  // ---- RecordingSWI (a recording folder read back)

  public static long RecordingSWI_createInstanceFromFile(String a0) { return ref(SimPlayer.readRecording(a0)); }
  public static void delete_RecordingSWI(long p) { release(p); }
  private static String recFile(long p, String name) { return s(p, "folder") + File.separator + name; }
  public static String RecordingSWI_GetRecordingInfoFilePath(long p, RecordingSWI self) { return recFile(p, SimPlayer.INFO_FILE); }
  public static String RecordingSWI_GetProgramInfoFilePath(long p, RecordingSWI self) { return recFile(p, SimPlayer.INFO_FILE); }
  public static String RecordingSWI_GetStreamInfoFilePath(long p, RecordingSWI self) { return recFile(p, SimPlayer.INFO_FILE); }
  public static String RecordingSWI_GetStreamFilePath(long p, RecordingSWI self) { return recFile(p, SimPlayer.STREAM_FILE); }
  public static String RecordingSWI_GetChannelNumber(long p, RecordingSWI self) { return s(p, "channelNumber"); }
  public static String RecordingSWI_GetChannelName(long p, RecordingSWI self) { return s(p, "channelName"); }
  public static String RecordingSWI_GetShortDescription(long p, RecordingSWI self) { return s(p, "shortDescription"); }
  public static String RecordingSWI_GetLongDescription(long p, RecordingSWI self) { return s(p, "longDescription"); }
  public static String RecordingSWI_GetRecordingTitle(long p, RecordingSWI self) { return s(p, "title"); }
  public static String RecordingSWI_GetImagePath(long p, RecordingSWI self) { return ""; }
  public static String RecordingSWI_GetThumbnailImagePath(long p, RecordingSWI self) { return ""; }
  public static double RecordingSWI_GetDurationDouble(long p, RecordingSWI self) { return d(p, "duration"); }
  public static long RecordingSWI_GetRecordingId(long p, RecordingSWI self) { return l(p, "id"); }
  public static long RecordingSWI_GetStart(long p, RecordingSWI self) { return l(p, "start"); }
  public static boolean RecordingSWI_HasRecordingInfo(long p, RecordingSWI self) { return b(p, "hasInfo"); }
  public static boolean RecordingSWI_HasVideo(long p, RecordingSWI self) { return b(p, "hasVideo"); }
  public static boolean RecordingSWI_HasImage(long p, RecordingSWI self) { return false; }

  // ---- stream scanner helpers

  public static long new_CEplStreamScannerUtils() { return ref(new HashMap<String, Object>()); }
  private static final List<String> ATSC = java.util.Arrays.asList("US", "CA", "MX", "KR");
  private static final List<String> ISDBT_BRAZIL = java.util.Arrays.asList("BR", "AR", "CL", "PE", "EC", "VE", "CO", "BO", "PY", "UY", "CR");
  private static final List<String> ISDBT_JAPAN = java.util.Arrays.asList("JP", "PH");
  private static String cc(String c) { return c == null ? "" : c.toUpperCase(Locale.US); }
  public static boolean CEplStreamScannerUtils_CountryHasAtsc(String a0) { return ATSC.contains(cc(a0)); }
  public static boolean CEplStreamScannerUtils_CountryHasCmmb(String a0) { return "CN".equals(cc(a0)); }
  public static boolean CEplStreamScannerUtils_CountryHasIsdbtBrazil(String a0) { return ISDBT_BRAZIL.contains(cc(a0)); }
  public static boolean CEplStreamScannerUtils_CountryHasIsdbtJapan(String a0) { return ISDBT_JAPAN.contains(cc(a0)); }
  public static boolean CEplStreamScannerUtils_CountryHasIsdbt(String a0) { return ISDBT_BRAZIL.contains(cc(a0)) || ISDBT_JAPAN.contains(cc(a0)); }
  public static int CEplStreamScannerUtils_GetCharacterCodingForCountry(String a0) { return eStreamScannerCharacterCoding.kStreamScannerCharacterCoding_Default.swigValue(); }

  public static String CEplStreamScannerUtils_ChannelTypeToString(int a0) {
    return eStreamScannerChannelType.swigToEnum(a0).toString().replace("kStreamScannerChannelType_", "");
  }

  private static String type(int t) { return CEplStreamScannerUtils_ChannelTypeToString(t); }
  public static boolean CEplStreamScannerUtils_IsTvChannel(int a0) { return type(a0).contains("TV"); }
  public static boolean CEplStreamScannerUtils_IsTvChannel_Hdtv(int a0) { return type(a0).startsWith("HDTV"); }
  public static boolean CEplStreamScannerUtils_IsTvChannel_H264(int a0) { return type(a0).contains("TV") && (type(a0).endsWith("Advanced") || type(a0).equals("TVMobile")); }
  public static boolean CEplStreamScannerUtils_IsRadioChannel(int a0) { return type(a0).startsWith("Radio"); }

  public static boolean CStreamScannerTransponder_IsValid(long p, CStreamScannerTransponder self) { return i(p, "mFrequencyKHz") > 0 || i(p, "mFrequencyHz") > 0; }

  public static boolean CStreamScannerTransponder_IsSimilar(long p, CStreamScannerTransponder self, long a0, CStreamScannerTransponder a1) {
    return Math.abs(i(p, "mFrequencyKHz") - i(a0, "mFrequencyKHz")) <= 250 && i(p, "mPolarization") == i(a0, "mPolarization")
        && i(p, "mOrbitalPosition") == i(a0, "mOrbitalPosition");
  }

  public static String CStreamScannerTransponder_GetDescription(long p, CStreamScannerTransponder self) {
    return String.format(Locale.US, "%d kHz, %d kSym/s, pol %d, pos %d", i(p, "mFrequencyKHz"), i(p, "mSymbolRateKsym"), i(p, "mPolarization"), i(p, "mOrbitalPosition"));
  }

  // ---- CEplMpegTsStreamId (country, primary and secondary sub id)

  public static long new_CEplMpegTsStreamId__SWIG_0() { return new_CEplMpegTsStreamId__SWIG_1(0, 0, 0); }

  public static long new_CEplMpegTsStreamId__SWIG_1(int a0, int a1, int a2) {
    Map<String, Object> id = new HashMap<>();
    id.put("country", a0);
    id.put("primary", a1);
    id.put("secondary", a2);
    return ref(id);
  }

  public static long CEplMpegTsStreamId_SWIGUpcast(long p) { return p; }
  public static void delete_CEplMpegTsStreamId(long p) { release(p); }
  public static void delete_EPL_MPEGTS_STREAM_ID(long p) { release(p); }
  public static boolean CEplMpegTsStreamId_equals(long p, CEplMpegTsStreamId self, long a0, CEplMpegTsStreamId a1) { return st(p).equals(st(a0)); }
  public static boolean CEplMpegTsStreamId_differsFrom(long p, CEplMpegTsStreamId self, long a0, CEplMpegTsStreamId a1) { return !st(p).equals(st(a0)); }
  public static String CEplMpegTsStreamId_ToString__SWIG_2(long p, CEplMpegTsStreamId self) { return CEplMpegTsStreamId_ToString__SWIG_0(p, self, true, true); }
  public static String CEplMpegTsStreamId_ToString__SWIG_1(long p, CEplMpegTsStreamId self, boolean a0) { return CEplMpegTsStreamId_ToString__SWIG_0(p, self, a0, true); }

  public static String CEplMpegTsStreamId_ToString__SWIG_0(long p, CEplMpegTsStreamId self, boolean a0, boolean a1) {
    String s = a0 ? String.format(Locale.US, "%d.", i(p, "country")) : "";
    s += i(p, "primary");
    return a1 ? s + "." + i(p, "secondary") : s;
  }

  // ---- BoolVector

  public static void BoolVector_add(long p, BoolVector self, boolean a0) { vec(p).add(a0); }
  /**
   * Returns the size, not the capacity. In std::vector the capacity can be larger than the size,
   * for example after reserve. Here capacity always equals the number of elements.
   */
  public static long BoolVector_capacity(long p, BoolVector self) { return vec(p).size(); }
  public static void BoolVector_clear(long p, BoolVector self) { vec(p).clear(); }
  public static boolean BoolVector_get(long p, BoolVector self, int a0) { return (Boolean) vec(p).get(a0); }
  public static boolean BoolVector_isEmpty(long p, BoolVector self) { return vec(p).isEmpty(); }
  /**
   * Ignores the requested count. std::vector::reserve raises the capacity to at least that many
   * elements, but here nothing changes.
   */
  public static void BoolVector_reserve(long p, BoolVector self, long a0) { }
  public static void BoolVector_set(long p, BoolVector self, int a0, boolean a1) { vec(p).set(a0, a1); }
  public static long BoolVector_size(long p, BoolVector self) { return vec(p).size(); }
  public static void delete_BoolVector(long p) { release(p); }
  public static long new_BoolVector__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_BoolVector__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(false); return ref(v); }

  // ---- CEGenericDeviceSatelliteDetectionSatelliteInfoList

  public static void CEGenericDeviceSatelliteDetectionSatelliteInfoList_add(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self, long a0, eCEGenericDeviceSatelliteDetectionSatelliteInfo a1) { vec(p).add(copy(obj(a0))); }
  public static long CEGenericDeviceSatelliteDetectionSatelliteInfoList_capacity(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self) { return vec(p).size(); }
  public static void CEGenericDeviceSatelliteDetectionSatelliteInfoList_clear(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self) { vec(p).clear(); }
  public static long CEGenericDeviceSatelliteDetectionSatelliteInfoList_get(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self, int a0) { return ref(vec(p).get(a0)); }
  public static boolean CEGenericDeviceSatelliteDetectionSatelliteInfoList_isEmpty(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self) { return vec(p).isEmpty(); }
  public static void CEGenericDeviceSatelliteDetectionSatelliteInfoList_reserve(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self, long a0) { }
  public static void CEGenericDeviceSatelliteDetectionSatelliteInfoList_set(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self, int a0, long a1, eCEGenericDeviceSatelliteDetectionSatelliteInfo a2) { vec(p).set(a0, copy(obj(a1))); }
  public static long CEGenericDeviceSatelliteDetectionSatelliteInfoList_size(long p, CEGenericDeviceSatelliteDetectionSatelliteInfoList self) { return vec(p).size(); }
  public static void delete_CEGenericDeviceSatelliteDetectionSatelliteInfoList(long p) { release(p); }
  public static long new_CEGenericDeviceSatelliteDetectionSatelliteInfoList__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_CEGenericDeviceSatelliteDetectionSatelliteInfoList__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(new HashMap<String, Object>()); return ref(v); }

  // ---- CStreamScannerTransponder

  public static int CStreamScannerTransponder_mBandwidthMHz_get(long p, CStreamScannerTransponder self) { return i(p, "mBandwidthMHz"); }
  public static void CStreamScannerTransponder_mBandwidthMHz_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mBandwidthMHz", a0); }
  public static int CStreamScannerTransponder_mDiseqcPosition_get(long p, CStreamScannerTransponder self) { return i(p, "mDiseqcPosition"); }
  public static void CStreamScannerTransponder_mDiseqcPosition_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mDiseqcPosition", a0); }
  public static int CStreamScannerTransponder_mFECdenom_get(long p, CStreamScannerTransponder self) { return i(p, "mFECdenom"); }
  public static void CStreamScannerTransponder_mFECdenom_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mFECdenom", a0); }
  public static int CStreamScannerTransponder_mFECnumer_get(long p, CStreamScannerTransponder self) { return i(p, "mFECnumer"); }
  public static void CStreamScannerTransponder_mFECnumer_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mFECnumer", a0); }
  public static int CStreamScannerTransponder_mFrequencyHz_get(long p, CStreamScannerTransponder self) { return i(p, "mFrequencyHz"); }
  public static void CStreamScannerTransponder_mFrequencyHz_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mFrequencyHz", a0); }
  public static int CStreamScannerTransponder_mFrequencyKHz_get(long p, CStreamScannerTransponder self) { return i(p, "mFrequencyKHz"); }
  public static void CStreamScannerTransponder_mFrequencyKHz_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mFrequencyKHz", a0); }
  public static int CStreamScannerTransponder_mInversion_get(long p, CStreamScannerTransponder self) { return i(p, "mInversion"); }
  public static void CStreamScannerTransponder_mInversion_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mInversion", a0); }
  public static int CStreamScannerTransponder_mModulationSystem_get(long p, CStreamScannerTransponder self) { return i(p, "mModulationSystem"); }
  public static void CStreamScannerTransponder_mModulationSystem_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mModulationSystem", a0); }
  public static int CStreamScannerTransponder_mModulation_get(long p, CStreamScannerTransponder self) { return i(p, "mModulation"); }
  public static void CStreamScannerTransponder_mModulation_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mModulation", a0); }
  public static int CStreamScannerTransponder_mOrbitalPosition_get(long p, CStreamScannerTransponder self) { return i(p, "mOrbitalPosition"); }
  public static void CStreamScannerTransponder_mOrbitalPosition_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mOrbitalPosition", a0); }
  public static int CStreamScannerTransponder_mOrigin_get(long p, CStreamScannerTransponder self) { return i(p, "mOrigin"); }
  public static void CStreamScannerTransponder_mOrigin_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mOrigin", a0); }
  public static int CStreamScannerTransponder_mPolarization_get(long p, CStreamScannerTransponder self) { return i(p, "mPolarization"); }
  public static void CStreamScannerTransponder_mPolarization_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mPolarization", a0); }
  public static boolean CStreamScannerTransponder_mScanned_get(long p, CStreamScannerTransponder self) { return b(p, "mScanned"); }
  public static void CStreamScannerTransponder_mScanned_set(long p, CStreamScannerTransponder self, boolean a0) { st(p).put("mScanned", a0); }
  public static double CStreamScannerTransponder_mSignalQuality_get(long p, CStreamScannerTransponder self) { return d(p, "mSignalQuality"); }
  public static void CStreamScannerTransponder_mSignalQuality_set(long p, CStreamScannerTransponder self, double a0) { st(p).put("mSignalQuality", a0); }
  public static int CStreamScannerTransponder_mSymbolRateKsym_get(long p, CStreamScannerTransponder self) { return i(p, "mSymbolRateKsym"); }
  public static void CStreamScannerTransponder_mSymbolRateKsym_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mSymbolRateKsym", a0); }
  public static int CStreamScannerTransponder_mTransponderID_get(long p, CStreamScannerTransponder self) { return i(p, "mTransponderID"); }
  public static void CStreamScannerTransponder_mTransponderID_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mTransponderID", a0); }
  public static int CStreamScannerTransponder_mType_get(long p, CStreamScannerTransponder self) { return i(p, "mType"); }
  public static void CStreamScannerTransponder_mType_set(long p, CStreamScannerTransponder self, int a0) { st(p).put("mType", a0); }
  public static void delete_CStreamScannerTransponder(long p) { release(p); }
  public static long new_CStreamScannerTransponder() { return ref(new HashMap<String, Object>()); }

  // ---- CTSPlayerInformation

  public static int CTSPlayerInformation_activeStreams_get(long p, CTSPlayerInformation self) { return i(p, "activeStreams"); }
  public static void CTSPlayerInformation_activeStreams_set(long p, CTSPlayerInformation self, int a0) { st(p).put("activeStreams", a0); }
  public static int CTSPlayerInformation_audioChannels_get(long p, CTSPlayerInformation self) { return i(p, "audioChannels"); }
  public static void CTSPlayerInformation_audioChannels_set(long p, CTSPlayerInformation self, int a0) { st(p).put("audioChannels", a0); }
  public static int CTSPlayerInformation_audioSampleRate_get(long p, CTSPlayerInformation self) { return i(p, "audioSampleRate"); }
  public static void CTSPlayerInformation_audioSampleRate_set(long p, CTSPlayerInformation self, int a0) { st(p).put("audioSampleRate", a0); }
  public static int CTSPlayerInformation_audioStreamType_get(long p, CTSPlayerInformation self) { return i(p, "audioStreamType"); }
  public static void CTSPlayerInformation_audioStreamType_set(long p, CTSPlayerInformation self, int a0) { st(p).put("audioStreamType", a0); }
  public static int CTSPlayerInformation_blocksCount_get(long p, CTSPlayerInformation self) { return i(p, "blocksCount"); }
  public static void CTSPlayerInformation_blocksCount_set(long p, CTSPlayerInformation self, int a0) { st(p).put("blocksCount", a0); }
  public static int CTSPlayerInformation_blocksDroppedCount_get(long p, CTSPlayerInformation self) { return i(p, "blocksDroppedCount"); }
  public static void CTSPlayerInformation_blocksDroppedCount_set(long p, CTSPlayerInformation self, int a0) { st(p).put("blocksDroppedCount", a0); }
  public static int CTSPlayerInformation_blocksOverflowCount_get(long p, CTSPlayerInformation self) { return i(p, "blocksOverflowCount"); }
  public static void CTSPlayerInformation_blocksOverflowCount_set(long p, CTSPlayerInformation self, int a0) { st(p).put("blocksOverflowCount", a0); }
  public static int CTSPlayerInformation_blocksRetryCount_get(long p, CTSPlayerInformation self) { return i(p, "blocksRetryCount"); }
  public static void CTSPlayerInformation_blocksRetryCount_set(long p, CTSPlayerInformation self, int a0) { st(p).put("blocksRetryCount", a0); }
  public static boolean CTSPlayerInformation_cannotDecrypt_get(long p, CTSPlayerInformation self) { return b(p, "cannotDecrypt"); }
  public static void CTSPlayerInformation_cannotDecrypt_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("cannotDecrypt", a0); }
  public static boolean CTSPlayerInformation_cannotPlayOnThisDevice_get(long p, CTSPlayerInformation self) { return b(p, "cannotPlayOnThisDevice"); }
  public static void CTSPlayerInformation_cannotPlayOnThisDevice_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("cannotPlayOnThisDevice", a0); }
  public static long CTSPlayerInformation_decodedAudioFrames_get(long p, CTSPlayerInformation self) { return l(p, "decodedAudioFrames"); }
  public static void CTSPlayerInformation_decodedAudioFrames_set(long p, CTSPlayerInformation self, long a0) { st(p).put("decodedAudioFrames", a0); }
  public static long CTSPlayerInformation_decodedVideoFrames_get(long p, CTSPlayerInformation self) { return l(p, "decodedVideoFrames"); }
  public static void CTSPlayerInformation_decodedVideoFrames_set(long p, CTSPlayerInformation self, long a0) { st(p).put("decodedVideoFrames", a0); }
  public static int CTSPlayerInformation_ertCount_get(long p, CTSPlayerInformation self) { return i(p, "ertCount"); }
  public static void CTSPlayerInformation_ertCount_set(long p, CTSPlayerInformation self, int a0) { st(p).put("ertCount", a0); }
  public static boolean CTSPlayerInformation_ertSeen_get(long p, CTSPlayerInformation self) { return b(p, "ertSeen"); }
  public static void CTSPlayerInformation_ertSeen_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("ertSeen", a0); }
  public static boolean CTSPlayerInformation_isEncrypted_get(long p, CTSPlayerInformation self) { return b(p, "isEncrypted"); }
  public static void CTSPlayerInformation_isEncrypted_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("isEncrypted", a0); }
  public static boolean CTSPlayerInformation_isRecording_get(long p, CTSPlayerInformation self) { return b(p, "isRecording"); }
  public static void CTSPlayerInformation_isRecording_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("isRecording", a0); }
  public static int CTSPlayerInformation_packetsReceivedTotal_get(long p, CTSPlayerInformation self) { return i(p, "packetsReceivedTotal"); }
  public static void CTSPlayerInformation_packetsReceivedTotal_set(long p, CTSPlayerInformation self, int a0) { st(p).put("packetsReceivedTotal", a0); }
  public static int CTSPlayerInformation_packetsSentTotal_get(long p, CTSPlayerInformation self) { return i(p, "packetsSentTotal"); }
  public static void CTSPlayerInformation_packetsSentTotal_set(long p, CTSPlayerInformation self, int a0) { st(p).put("packetsSentTotal", a0); }
  public static int CTSPlayerInformation_packetsSent_get(long p, CTSPlayerInformation self) { return i(p, "packetsSent"); }
  public static void CTSPlayerInformation_packetsSent_set(long p, CTSPlayerInformation self, int a0) { st(p).put("packetsSent", a0); }
  public static int CTSPlayerInformation_packetsToSend_get(long p, CTSPlayerInformation self) { return i(p, "packetsToSend"); }
  public static void CTSPlayerInformation_packetsToSend_set(long p, CTSPlayerInformation self, int a0) { st(p).put("packetsToSend", a0); }
  public static boolean CTSPlayerInformation_parentalProtected_get(long p, CTSPlayerInformation self) { return b(p, "parentalProtected"); }
  public static void CTSPlayerInformation_parentalProtected_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("parentalProtected", a0); }
  public static boolean CTSPlayerInformation_playbackStarted_get(long p, CTSPlayerInformation self) { return b(p, "playbackStarted"); }
  public static void CTSPlayerInformation_playbackStarted_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("playbackStarted", a0); }
  public static double CTSPlayerInformation_processorLoadNeeded_get(long p, CTSPlayerInformation self) { return d(p, "processorLoadNeeded"); }
  public static void CTSPlayerInformation_processorLoadNeeded_set(long p, CTSPlayerInformation self, double a0) { st(p).put("processorLoadNeeded", a0); }
  public static long CTSPlayerInformation_receivedAudioBytes_get(long p, CTSPlayerInformation self) { return l(p, "receivedAudioBytes"); }
  public static void CTSPlayerInformation_receivedAudioBytes_set(long p, CTSPlayerInformation self, long a0) { st(p).put("receivedAudioBytes", a0); }
  public static long CTSPlayerInformation_receivedBytes_get(long p, CTSPlayerInformation self) { return l(p, "receivedBytes"); }
  public static void CTSPlayerInformation_receivedBytes_set(long p, CTSPlayerInformation self, long a0) { st(p).put("receivedBytes", a0); }
  public static long CTSPlayerInformation_receivedEncryptedBytes_get(long p, CTSPlayerInformation self) { return l(p, "receivedEncryptedBytes"); }
  public static void CTSPlayerInformation_receivedEncryptedBytes_set(long p, CTSPlayerInformation self, long a0) { st(p).put("receivedEncryptedBytes", a0); }
  public static long CTSPlayerInformation_receivedVideoBytes_get(long p, CTSPlayerInformation self) { return l(p, "receivedVideoBytes"); }
  public static void CTSPlayerInformation_receivedVideoBytes_set(long p, CTSPlayerInformation self, long a0) { st(p).put("receivedVideoBytes", a0); }
  public static int CTSPlayerInformation_serviceID_get(long p, CTSPlayerInformation self) { return i(p, "serviceID"); }
  public static void CTSPlayerInformation_serviceID_set(long p, CTSPlayerInformation self, int a0) { st(p).put("serviceID", a0); }
  public static int CTSPlayerInformation_subtitleStreamType_get(long p, CTSPlayerInformation self) { return i(p, "subtitleStreamType"); }
  public static void CTSPlayerInformation_subtitleStreamType_set(long p, CTSPlayerInformation self, int a0) { st(p).put("subtitleStreamType", a0); }
  public static int CTSPlayerInformation_tunerAntennaError_get(long p, CTSPlayerInformation self) { return i(p, "tunerAntennaError"); }
  public static void CTSPlayerInformation_tunerAntennaError_set(long p, CTSPlayerInformation self, int a0) { st(p).put("tunerAntennaError", a0); }
  public static int CTSPlayerInformation_tunerLocked_get(long p, CTSPlayerInformation self) { return i(p, "tunerLocked"); }
  public static void CTSPlayerInformation_tunerLocked_set(long p, CTSPlayerInformation self, int a0) { st(p).put("tunerLocked", a0); }
  public static int CTSPlayerInformation_tunerSignalQuality255_get(long p, CTSPlayerInformation self) { return i(p, "tunerSignalQuality255"); }
  public static void CTSPlayerInformation_tunerSignalQuality255_set(long p, CTSPlayerInformation self, int a0) { st(p).put("tunerSignalQuality255", a0); }
  public static int CTSPlayerInformation_tunerSignalStrength255_get(long p, CTSPlayerInformation self) { return i(p, "tunerSignalStrength255"); }
  public static void CTSPlayerInformation_tunerSignalStrength255_set(long p, CTSPlayerInformation self, int a0) { st(p).put("tunerSignalStrength255", a0); }
  public static int CTSPlayerInformation_vbiStreamType_get(long p, CTSPlayerInformation self) { return i(p, "vbiStreamType"); }
  public static void CTSPlayerInformation_vbiStreamType_set(long p, CTSPlayerInformation self, int a0) { st(p).put("vbiStreamType", a0); }
  public static boolean CTSPlayerInformation_videoFailed_get(long p, CTSPlayerInformation self) { return b(p, "videoFailed"); }
  public static void CTSPlayerInformation_videoFailed_set(long p, CTSPlayerInformation self, boolean a0) { st(p).put("videoFailed", a0); }
  public static double CTSPlayerInformation_videoFrameRate_get(long p, CTSPlayerInformation self) { return d(p, "videoFrameRate"); }
  public static void CTSPlayerInformation_videoFrameRate_set(long p, CTSPlayerInformation self, double a0) { st(p).put("videoFrameRate", a0); }
  public static int CTSPlayerInformation_videoGopStructure_get(long p, CTSPlayerInformation self) { return i(p, "videoGopStructure"); }
  public static void CTSPlayerInformation_videoGopStructure_set(long p, CTSPlayerInformation self, int a0) { st(p).put("videoGopStructure", a0); }
  public static int CTSPlayerInformation_videoHeight_get(long p, CTSPlayerInformation self) { return i(p, "videoHeight"); }
  public static void CTSPlayerInformation_videoHeight_set(long p, CTSPlayerInformation self, int a0) { st(p).put("videoHeight", a0); }
  public static double CTSPlayerInformation_videoPixelAspectRatio_get(long p, CTSPlayerInformation self) { return d(p, "videoPixelAspectRatio"); }
  public static void CTSPlayerInformation_videoPixelAspectRatio_set(long p, CTSPlayerInformation self, double a0) { st(p).put("videoPixelAspectRatio", a0); }
  public static int CTSPlayerInformation_videoStatus_get(long p, CTSPlayerInformation self) { return i(p, "videoStatus"); }
  public static void CTSPlayerInformation_videoStatus_set(long p, CTSPlayerInformation self, int a0) { st(p).put("videoStatus", a0); }
  public static int CTSPlayerInformation_videoStreamType_get(long p, CTSPlayerInformation self) { return i(p, "videoStreamType"); }
  public static void CTSPlayerInformation_videoStreamType_set(long p, CTSPlayerInformation self, int a0) { st(p).put("videoStreamType", a0); }
  public static int CTSPlayerInformation_videoWidth_get(long p, CTSPlayerInformation self) { return i(p, "videoWidth"); }
  public static void CTSPlayerInformation_videoWidth_set(long p, CTSPlayerInformation self, int a0) { st(p).put("videoWidth", a0); }
  public static void delete_CTSPlayerInformation(long p) { release(p); }
  public static long new_CTSPlayerInformation() { return ref(new HashMap<String, Object>()); }

  // ---- DyleSettings

  public static void DyleSettings_featureDrmBackup_set(long p, DyleSettings self, boolean a0) { st(p).put("featureDrmBackup", a0); }
  public static void DyleSettings_featureDrm_set(long p, DyleSettings self, boolean a0) { st(p).put("featureDrm", a0); }
  public static void DyleSettings_featureExpway_set(long p, DyleSettings self, boolean a0) { st(p).put("featureExpway", a0); }
  public static void delete_DyleSettings(long p) { release(p); }
  public static long new_DyleSettings() { return ref(new HashMap<String, Object>()); }

  // ---- EITEventLinkage

  public static String EITEventLinkage_label_get(long p, EITEventLinkage self) { return s(p, "label"); }
  public static void EITEventLinkage_label_set(long p, EITEventLinkage self, String a0) { st(p).put("label", a0); }
  public static int EITEventLinkage_onid_get(long p, EITEventLinkage self) { return i(p, "onid"); }
  public static void EITEventLinkage_onid_set(long p, EITEventLinkage self, int a0) { st(p).put("onid", a0); }
  public static int EITEventLinkage_sid_get(long p, EITEventLinkage self) { return i(p, "sid"); }
  public static void EITEventLinkage_sid_set(long p, EITEventLinkage self, int a0) { st(p).put("sid", a0); }
  public static int EITEventLinkage_tsid_get(long p, EITEventLinkage self) { return i(p, "tsid"); }
  public static void EITEventLinkage_tsid_set(long p, EITEventLinkage self, int a0) { st(p).put("tsid", a0); }
  public static void delete_EITEventLinkage(long p) { release(p); }
  public static long new_EITEventLinkage() { return ref(new HashMap<String, Object>()); }

  // ---- EPGEntry

  public static int EPGEntry_category_get(long p, EPGEntry self) { return i(p, "category"); }
  public static long EPGEntry_endTimeUTC_get(long p, EPGEntry self) { return l(p, "endTimeUTC"); }
  public static long EPGEntry_linkageList_get(long p, EPGEntry self) { return ref(st(p).get("linkageList")); }
  public static String EPGEntry_longDescription_get(long p, EPGEntry self) { return s(p, "longDescription"); }
  public static long EPGEntry_parentalControl_get(long p, EPGEntry self) { return ref(st(p).get("parentalControl")); }
  public static String EPGEntry_shortDescription_get(long p, EPGEntry self) { return s(p, "shortDescription"); }
  public static long EPGEntry_startTimeUTC_get(long p, EPGEntry self) { return l(p, "startTimeUTC"); }
  public static String EPGEntry_title_get(long p, EPGEntry self) { return s(p, "title"); }
  public static void delete_EPGEntry(long p) { release(p); }

  // ---- EpgLinkageVector

  public static long EpgLinkageVector_get(long p, EpgLinkageVector self, int a0) { return ref(vec(p).get(a0)); }
  public static long EpgLinkageVector_size(long p, EpgLinkageVector self) { return vec(p).size(); }
  public static void delete_EpgLinkageVector(long p) { release(p); }

  // ---- FirmwareUpdate

  public static String FirmwareUpdate_newVersion_get(long p, FirmwareUpdate self) { return s(p, "newVersion"); }
  public static String FirmwareUpdate_oldVersion_get(long p, FirmwareUpdate self) { return s(p, "oldVersion"); }
  public static boolean FirmwareUpdate_required_get(long p, FirmwareUpdate self) { return b(p, "required"); }
  public static void delete_FirmwareUpdate(long p) { release(p); }

  // ---- GlobalSettings

  public static String GlobalSettings_appLabelAndVersion_get(long p, GlobalSettings self) { return s(p, "appLabelAndVersion"); }
  public static void GlobalSettings_appLabelAndVersion_set(long p, GlobalSettings self, String a0) { st(p).put("appLabelAndVersion", a0); }
  public static String GlobalSettings_configurationFolderPath_get(long p, GlobalSettings self) { return s(p, "configurationFolderPath"); }
  public static void GlobalSettings_configurationFolderPath_set(long p, GlobalSettings self, String a0) { st(p).put("configurationFolderPath", a0); }
  public static String GlobalSettings_deviceName_get(long p, GlobalSettings self) { return s(p, "deviceName"); }
  public static void GlobalSettings_deviceName_set(long p, GlobalSettings self, String a0) { st(p).put("deviceName", a0); }
  public static String GlobalSettings_deviceUUID_get(long p, GlobalSettings self) { return s(p, "deviceUUID"); }
  public static void GlobalSettings_deviceUUID_set(long p, GlobalSettings self, String a0) { st(p).put("deviceUUID", a0); }
  public static String GlobalSettings_dumpOutputFolderPath_get(long p, GlobalSettings self) { return s(p, "dumpOutputFolderPath"); }
  public static void GlobalSettings_dumpOutputFolderPath_set(long p, GlobalSettings self, String a0) { st(p).put("dumpOutputFolderPath", a0); }
  public static long GlobalSettings_dyle_get(long p, GlobalSettings self) { return ref(st(p).get("dyle")); }
  public static void GlobalSettings_dyle_set(long p, GlobalSettings self, long a0, DyleSettings a1) { st(p).put("dyle", copy(obj(a0))); }
  public static String GlobalSettings_libFolderPath_get(long p, GlobalSettings self) { return s(p, "libFolderPath"); }
  public static void GlobalSettings_libFolderPath_set(long p, GlobalSettings self, String a0) { st(p).put("libFolderPath", a0); }
  public static int GlobalSettings_nativeOutputFramesPerBuffer_get(long p, GlobalSettings self) { return i(p, "nativeOutputFramesPerBuffer"); }
  public static void GlobalSettings_nativeOutputFramesPerBuffer_set(long p, GlobalSettings self, int a0) { st(p).put("nativeOutputFramesPerBuffer", a0); }
  public static int GlobalSettings_nativeOutputLatency_get(long p, GlobalSettings self) { return i(p, "nativeOutputLatency"); }
  public static void GlobalSettings_nativeOutputLatency_set(long p, GlobalSettings self, int a0) { st(p).put("nativeOutputLatency", a0); }
  public static int GlobalSettings_nativeOutputSampleRate_get(long p, GlobalSettings self) { return i(p, "nativeOutputSampleRate"); }
  public static void GlobalSettings_nativeOutputSampleRate_set(long p, GlobalSettings self, int a0) { st(p).put("nativeOutputSampleRate", a0); }
  public static String GlobalSettings_openGLConfiguration_get(long p, GlobalSettings self) { return s(p, "openGLConfiguration"); }
  public static void GlobalSettings_openGLConfiguration_set(long p, GlobalSettings self, String a0) { st(p).put("openGLConfiguration", a0); }
  public static int GlobalSettings_openGLScreenshotBytesPerPixel_get(long p, GlobalSettings self) { return i(p, "openGLScreenshotBytesPerPixel"); }
  public static void GlobalSettings_openGLScreenshotBytesPerPixel_set(long p, GlobalSettings self, int a0) { st(p).put("openGLScreenshotBytesPerPixel", a0); }
  public static long GlobalSettings_openGLScreenshotFormat_get(long p, GlobalSettings self) { return l(p, "openGLScreenshotFormat"); }
  public static void GlobalSettings_openGLScreenshotFormat_set(long p, GlobalSettings self, long a0) { st(p).put("openGLScreenshotFormat", a0); }
  public static long GlobalSettings_openGLScreenshotType_get(long p, GlobalSettings self) { return l(p, "openGLScreenshotType"); }
  public static void GlobalSettings_openGLScreenshotType_set(long p, GlobalSettings self, long a0) { st(p).put("openGLScreenshotType", a0); }
  public static String GlobalSettings_resourcesFolderPath_get(long p, GlobalSettings self) { return s(p, "resourcesFolderPath"); }
  public static void GlobalSettings_resourcesFolderPath_set(long p, GlobalSettings self, String a0) { st(p).put("resourcesFolderPath", a0); }
  public static int GlobalSettings_supportH264HardwareMinimumVertical_get(long p, GlobalSettings self) { return i(p, "supportH264HardwareMinimumVertical"); }
  public static void GlobalSettings_supportH264HardwareMinimumVertical_set(long p, GlobalSettings self, int a0) { st(p).put("supportH264HardwareMinimumVertical", a0); }
  public static int GlobalSettings_supportH264Horizontal_get(long p, GlobalSettings self) { return i(p, "supportH264Horizontal"); }
  public static void GlobalSettings_supportH264Horizontal_set(long p, GlobalSettings self, int a0) { st(p).put("supportH264Horizontal", a0); }
  public static int GlobalSettings_supportH264Vertical_get(long p, GlobalSettings self) { return i(p, "supportH264Vertical"); }
  public static void GlobalSettings_supportH264Vertical_set(long p, GlobalSettings self, int a0) { st(p).put("supportH264Vertical", a0); }
  public static boolean GlobalSettings_supportH264_get(long p, GlobalSettings self) { return b(p, "supportH264"); }
  public static void GlobalSettings_supportH264_set(long p, GlobalSettings self, boolean a0) { st(p).put("supportH264", a0); }
  public static int GlobalSettings_supportMPEGHorizontal_get(long p, GlobalSettings self) { return i(p, "supportMPEGHorizontal"); }
  public static void GlobalSettings_supportMPEGHorizontal_set(long p, GlobalSettings self, int a0) { st(p).put("supportMPEGHorizontal", a0); }
  public static int GlobalSettings_supportMPEGVertical_get(long p, GlobalSettings self) { return i(p, "supportMPEGVertical"); }
  public static void GlobalSettings_supportMPEGVertical_set(long p, GlobalSettings self, int a0) { st(p).put("supportMPEGVertical", a0); }
  public static long GlobalSettings_tombea_get(long p, GlobalSettings self) { return ref(st(p).get("tombea")); }
  public static void GlobalSettings_tombea_set(long p, GlobalSettings self, long a0, TombeaSettings a1) { st(p).put("tombea", copy(obj(a0))); }
  public static boolean GlobalSettings_useSampleRateConversion_get(long p, GlobalSettings self) { return b(p, "useSampleRateConversion"); }
  public static void GlobalSettings_useSampleRateConversion_set(long p, GlobalSettings self, boolean a0) { st(p).put("useSampleRateConversion", a0); }
  public static void delete_GlobalSettings(long p) { release(p); }
  public static long new_GlobalSettings() { return ref(new HashMap<String, Object>()); }

  // ---- IntVector

  public static void IntVector_add(long p, IntVector self, int a0) { vec(p).add(a0); }
  public static long IntVector_capacity(long p, IntVector self) { return vec(p).size(); }
  public static void IntVector_clear(long p, IntVector self) { vec(p).clear(); }
  public static int IntVector_get(long p, IntVector self, int a0) { return ((Number) vec(p).get(a0)).intValue(); }
  public static boolean IntVector_isEmpty(long p, IntVector self) { return vec(p).isEmpty(); }
  public static void IntVector_reserve(long p, IntVector self, long a0) { }
  public static void IntVector_set(long p, IntVector self, int a0, int a1) { vec(p).set(a0, a1); }
  public static long IntVector_size(long p, IntVector self) { return vec(p).size(); }
  public static void delete_IntVector(long p) { release(p); }
  public static long new_IntVector__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_IntVector__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(0); return ref(v); }

  // ---- Location

  public static float Location_altitude_get(long p, Location self) { return f(p, "altitude"); }
  public static void Location_altitude_set(long p, Location self, float a0) { st(p).put("altitude", a0); }
  public static float Location_horizontalAccuracy_get(long p, Location self) { return f(p, "horizontalAccuracy"); }
  public static void Location_horizontalAccuracy_set(long p, Location self, float a0) { st(p).put("horizontalAccuracy", a0); }
  public static float Location_latitude_get(long p, Location self) { return f(p, "latitude"); }
  public static void Location_latitude_set(long p, Location self, float a0) { st(p).put("latitude", a0); }
  public static float Location_longitude_get(long p, Location self) { return f(p, "longitude"); }
  public static void Location_longitude_set(long p, Location self, float a0) { st(p).put("longitude", a0); }
  public static float Location_speed_get(long p, Location self) { return f(p, "speed"); }
  public static void Location_speed_set(long p, Location self, float a0) { st(p).put("speed", a0); }
  public static float Location_verticalAccuracy_get(long p, Location self) { return f(p, "verticalAccuracy"); }
  public static void Location_verticalAccuracy_set(long p, Location self, float a0) { st(p).put("verticalAccuracy", a0); }
  public static void delete_Location(long p) { release(p); }
  public static long new_Location() { return ref(new HashMap<String, Object>()); }

  // ---- LongVectorVector

  public static void LongVectorVector_add(long p, LongVectorVector self, long a0, LongVector a1) { vec(p).add(copy(obj(a0))); }
  public static long LongVectorVector_capacity(long p, LongVectorVector self) { return vec(p).size(); }
  public static void LongVectorVector_clear(long p, LongVectorVector self) { vec(p).clear(); }
  public static long LongVectorVector_get(long p, LongVectorVector self, int a0) { return ref(vec(p).get(a0)); }
  public static boolean LongVectorVector_isEmpty(long p, LongVectorVector self) { return vec(p).isEmpty(); }
  public static void LongVectorVector_reserve(long p, LongVectorVector self, long a0) { }
  public static void LongVectorVector_set(long p, LongVectorVector self, int a0, long a1, LongVector a2) { vec(p).set(a0, copy(obj(a1))); }
  public static long LongVectorVector_size(long p, LongVectorVector self) { return vec(p).size(); }
  public static void delete_LongVectorVector(long p) { release(p); }
  public static long new_LongVectorVector__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_LongVectorVector__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(new ArrayList<Object>()); return ref(v); }

  // ---- LongVector

  public static void LongVector_add(long p, LongVector self, long a0) { vec(p).add(a0); }
  public static long LongVector_capacity(long p, LongVector self) { return vec(p).size(); }
  public static void LongVector_clear(long p, LongVector self) { vec(p).clear(); }
  public static long LongVector_get(long p, LongVector self, int a0) { return ((Number) vec(p).get(a0)).longValue(); }
  public static boolean LongVector_isEmpty(long p, LongVector self) { return vec(p).isEmpty(); }
  public static void LongVector_reserve(long p, LongVector self, long a0) { }
  public static void LongVector_set(long p, LongVector self, int a0, long a1) { vec(p).set(a0, a1); }
  public static long LongVector_size(long p, LongVector self) { return vec(p).size(); }
  public static void delete_LongVector(long p) { release(p); }
  public static long new_LongVector__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_LongVector__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(0L); return ref(v); }

  // ---- PMTPIDInfoList

  public static void PMTPIDInfoList_add(long p, PMTPIDInfoList self, long a0, PMTPIDInfo a1) { vec(p).add(copy(obj(a0))); }
  public static long PMTPIDInfoList_capacity(long p, PMTPIDInfoList self) { return vec(p).size(); }
  public static void PMTPIDInfoList_clear(long p, PMTPIDInfoList self) { vec(p).clear(); }
  public static long PMTPIDInfoList_get(long p, PMTPIDInfoList self, int a0) { return ref(vec(p).get(a0)); }
  public static boolean PMTPIDInfoList_isEmpty(long p, PMTPIDInfoList self) { return vec(p).isEmpty(); }
  public static void PMTPIDInfoList_reserve(long p, PMTPIDInfoList self, long a0) { }
  public static void PMTPIDInfoList_set(long p, PMTPIDInfoList self, int a0, long a1, PMTPIDInfo a2) { vec(p).set(a0, copy(obj(a1))); }
  public static long PMTPIDInfoList_size(long p, PMTPIDInfoList self) { return vec(p).size(); }
  public static void delete_PMTPIDInfoList(long p) { release(p); }
  public static long new_PMTPIDInfoList__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_PMTPIDInfoList__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(new HashMap<String, Object>()); return ref(v); }

  // ---- PMTPIDInfo

  public static int PMTPIDInfo_PID_get(long p, PMTPIDInfo self) { return i(p, "PID"); }
  public static void PMTPIDInfo_PID_set(long p, PMTPIDInfo self, int a0) { st(p).put("PID", a0); }
  public static long PMTPIDInfo_languageCode_get(long p, PMTPIDInfo self) { return l(p, "languageCode"); }
  public static void PMTPIDInfo_languageCode_set(long p, PMTPIDInfo self, long a0) { st(p).put("languageCode", a0); }
  public static int PMTPIDInfo_streamType_get(long p, PMTPIDInfo self) { return i(p, "streamType"); }
  public static void PMTPIDInfo_streamType_set(long p, PMTPIDInfo self, int a0) { st(p).put("streamType", a0); }
  public static void delete_PMTPIDInfo(long p) { release(p); }
  public static long new_PMTPIDInfo() { return ref(new HashMap<String, Object>()); }

  // ---- ParentalControl

  public static String ParentalControl_atscTvRating_get(long p, ParentalControl self) { return s(p, "atscTvRating"); }
  public static void ParentalControl_atscTvRating_set(long p, ParentalControl self, String a0) { st(p).put("atscTvRating", a0); }
  public static int ParentalControl_contentDescription_get(long p, ParentalControl self) { return i(p, "contentDescription"); }
  public static void ParentalControl_contentDescription_set(long p, ParentalControl self, int a0) { st(p).put("contentDescription", a0); }
  public static boolean ParentalControl_contentRestricted_get(long p, ParentalControl self) { return b(p, "contentRestricted"); }
  public static void ParentalControl_contentRestricted_set(long p, ParentalControl self, boolean a0) { st(p).put("contentRestricted", a0); }
  public static long ParentalControl_countryCode_get(long p, ParentalControl self) { return l(p, "countryCode"); }
  public static void ParentalControl_countryCode_set(long p, ParentalControl self, long a0) { st(p).put("countryCode", a0); }
  public static int ParentalControl_ratingAge_get(long p, ParentalControl self) { return i(p, "ratingAge"); }
  public static void ParentalControl_ratingAge_set(long p, ParentalControl self, int a0) { st(p).put("ratingAge", a0); }
  public static void delete_ParentalControl(long p) { release(p); }
  public static long new_ParentalControl() { return ref(new HashMap<String, Object>()); }

  // ---- PlayerSettings

  public static String PlayerSettings_basePath_get(long p, PlayerSettings self) { return s(p, "basePath"); }
  public static void PlayerSettings_basePath_set(long p, PlayerSettings self, String a0) { st(p).put("basePath", a0); }
  public static String PlayerSettings_countryCodeString_get(long p, PlayerSettings self) { return s(p, "countryCodeString"); }
  public static void PlayerSettings_countryCodeString_set(long p, PlayerSettings self, String a0) { st(p).put("countryCodeString", a0); }
  public static int PlayerSettings_countryCode_get(long p, PlayerSettings self) { return i(p, "countryCode"); }
  public static void PlayerSettings_countryCode_set(long p, PlayerSettings self, int a0) { st(p).put("countryCode", a0); }
  public static boolean PlayerSettings_enableHWDecoding_get(long p, PlayerSettings self) { return b(p, "enableHWDecoding"); }
  public static void PlayerSettings_enableHWDecoding_set(long p, PlayerSettings self, boolean a0) { st(p).put("enableHWDecoding", a0); }
  public static boolean PlayerSettings_isTablet_get(long p, PlayerSettings self) { return b(p, "isTablet"); }
  public static void PlayerSettings_isTablet_set(long p, PlayerSettings self, boolean a0) { st(p).put("isTablet", a0); }
  public static long PlayerSettings_maxDiskSizeMb_get(long p, PlayerSettings self) { return l(p, "maxDiskSizeMb"); }
  public static void PlayerSettings_maxDiskSizeMb_set(long p, PlayerSettings self, long a0) { st(p).put("maxDiskSizeMb", a0); }
  public static int PlayerSettings_maxOTFTextureHeight_get(long p, PlayerSettings self) { return i(p, "maxOTFTextureHeight"); }
  public static void PlayerSettings_maxOTFTextureHeight_set(long p, PlayerSettings self, int a0) { st(p).put("maxOTFTextureHeight", a0); }
  public static int PlayerSettings_maxOTFTextureWidth_get(long p, PlayerSettings self) { return i(p, "maxOTFTextureWidth"); }
  public static void PlayerSettings_maxOTFTextureWidth_set(long p, PlayerSettings self, int a0) { st(p).put("maxOTFTextureWidth", a0); }
  public static int PlayerSettings_maxOutputHeight_get(long p, PlayerSettings self) { return i(p, "maxOutputHeight"); }
  public static void PlayerSettings_maxOutputHeight_set(long p, PlayerSettings self, int a0) { st(p).put("maxOutputHeight", a0); }
  public static int PlayerSettings_maxOutputWidth_get(long p, PlayerSettings self) { return i(p, "maxOutputWidth"); }
  public static void PlayerSettings_maxOutputWidth_set(long p, PlayerSettings self, int a0) { st(p).put("maxOutputWidth", a0); }
  public static String PlayerSettings_recordingPath_get(long p, PlayerSettings self) { return s(p, "recordingPath"); }
  public static void PlayerSettings_recordingPath_set(long p, PlayerSettings self, String a0) { st(p).put("recordingPath", a0); }
  public static void delete_PlayerSettings(long p) { release(p); }
  public static long new_PlayerSettings() { return ref(new HashMap<String, Object>()); }

  // ---- Registration

  public static String Registration_appVersion_get(long p, Registration self) { return s(p, "appVersion"); }
  public static void Registration_appVersion_set(long p, Registration self, String a0) { st(p).put("appVersion", a0); }
  public static String Registration_deviceFirmware_get(long p, Registration self) { return s(p, "deviceFirmware"); }
  public static void Registration_deviceFirmware_set(long p, Registration self, String a0) { st(p).put("deviceFirmware", a0); }
  public static String Registration_deviceID_get(long p, Registration self) { return s(p, "deviceID"); }
  public static void Registration_deviceID_set(long p, Registration self, String a0) { st(p).put("deviceID", a0); }
  public static String Registration_deviceName_get(long p, Registration self) { return s(p, "deviceName"); }
  public static void Registration_deviceName_set(long p, Registration self, String a0) { st(p).put("deviceName", a0); }
  public static String Registration_devicePlatform_get(long p, Registration self) { return s(p, "devicePlatform"); }
  public static void Registration_devicePlatform_set(long p, Registration self, String a0) { st(p).put("devicePlatform", a0); }
  public static String Registration_email_get(long p, Registration self) { return s(p, "email"); }
  public static void Registration_email_set(long p, Registration self, String a0) { st(p).put("email", a0); }
  public static String Registration_gender_get(long p, Registration self) { return s(p, "gender"); }
  public static void Registration_gender_set(long p, Registration self, String a0) { st(p).put("gender", a0); }
  public static String Registration_tvProvider_get(long p, Registration self) { return s(p, "tvProvider"); }
  public static void Registration_tvProvider_set(long p, Registration self, String a0) { st(p).put("tvProvider", a0); }
  public static String Registration_tvService_get(long p, Registration self) { return s(p, "tvService"); }
  public static void Registration_tvService_set(long p, Registration self, String a0) { st(p).put("tvService", a0); }
  public static String Registration_yearOfBirth_get(long p, Registration self) { return s(p, "yearOfBirth"); }
  public static void Registration_yearOfBirth_set(long p, Registration self, String a0) { st(p).put("yearOfBirth", a0); }
  public static String Registration_zipCode_get(long p, Registration self) { return s(p, "zipCode"); }
  public static void Registration_zipCode_set(long p, Registration self, String a0) { st(p).put("zipCode", a0); }
  public static void delete_Registration(long p) { release(p); }
  public static long new_Registration() { return ref(new HashMap<String, Object>()); }

  // ---- StartStopService

  public static String StartStopService_channelName_get(long p, StartStopService self) { return s(p, "channelName"); }
  public static void StartStopService_channelName_set(long p, StartStopService self, String a0) { st(p).put("channelName", a0); }
  public static String StartStopService_networkType_get(long p, StartStopService self) { return s(p, "networkType"); }
  public static void StartStopService_networkType_set(long p, StartStopService self, String a0) { st(p).put("networkType", a0); }
  public static int StartStopService_startOrStop_get(long p, StartStopService self) { return i(p, "startOrStop"); }
  public static void StartStopService_startOrStop_set(long p, StartStopService self, int a0) { st(p).put("startOrStop", a0); }
  public static void delete_StartStopService(long p) { release(p); }
  public static long new_StartStopService() { return ref(new HashMap<String, Object>()); }

  // ---- StoredChannelList

  public static long StoredChannelList_caption_get(long p, StoredChannelList self) { return ref(st(p).get("caption")); }
  public static void StoredChannelList_caption_set(long p, StoredChannelList self, long a0, StringVector a1) { st(p).put("caption", copy(obj(a0))); }
  public static long StoredChannelList_channels_get(long p, StoredChannelList self) { return ref(st(p).get("channels")); }
  public static void StoredChannelList_channels_set(long p, StoredChannelList self, long a0, LongVectorVector a1) { st(p).put("channels", copy(obj(a0))); }
  public static long StoredChannelList_orbitalPosition_get(long p, StoredChannelList self) { return ref(st(p).get("orbitalPosition")); }
  public static void StoredChannelList_orbitalPosition_set(long p, StoredChannelList self, long a0, IntVector a1) { st(p).put("orbitalPosition", copy(obj(a0))); }
  public static long StoredChannelList_scanIndex_get(long p, StoredChannelList self) { return ref(st(p).get("scanIndex")); }
  public static void StoredChannelList_scanIndex_set(long p, StoredChannelList self, long a0, IntVector a1) { st(p).put("scanIndex", copy(obj(a0))); }
  public static void delete_StoredChannelList(long p) { release(p); }
  public static long new_StoredChannelList() { return ref(new HashMap<String, Object>()); }

  // ---- StringVector

  public static void StringVector_add(long p, StringVector self, String a0) { vec(p).add(a0); }
  public static long StringVector_capacity(long p, StringVector self) { return vec(p).size(); }
  public static void StringVector_clear(long p, StringVector self) { vec(p).clear(); }
  public static String StringVector_get(long p, StringVector self, int a0) { return (String) vec(p).get(a0); }
  public static boolean StringVector_isEmpty(long p, StringVector self) { return vec(p).isEmpty(); }
  public static void StringVector_reserve(long p, StringVector self, long a0) { }
  public static void StringVector_set(long p, StringVector self, int a0, String a1) { vec(p).set(a0, a1); }
  public static long StringVector_size(long p, StringVector self) { return vec(p).size(); }
  public static void delete_StringVector(long p) { release(p); }
  public static long new_StringVector__SWIG_0() { return ref(new ArrayList<Object>()); }
  public static long new_StringVector__SWIG_1(long n) { List<Object> v = new ArrayList<Object>(); for (long j = 0; j < n; j++) v.add(""); return ref(v); }

  // ---- TombeaSettings

  public static void TombeaSettings_featureEnableTranscoding_set(long p, TombeaSettings self, boolean a0) { st(p).put("featureEnableTranscoding", a0); }
  public static void TombeaSettings_featurePreferHttpStreaming_set(long p, TombeaSettings self, boolean a0) { st(p).put("featurePreferHttpStreaming", a0); }
  public static void delete_TombeaSettings(long p) { release(p); }
  public static long new_TombeaSettings() { return ref(new HashMap<String, Object>()); }

  // ---- CEplMpegTsStreamId


  // ---- CEplStreamScannerUtils

  public static void delete_CEplStreamScannerUtils(long p) { release(p); }

  // ---- EPL_MPEGTS_STREAM_ID


  // ---- GeneralSWI


  // ---- PropertySWI

  public static void delete_PropertySWI(long p) { release(p); }

  // ---- RecordingSWI


  // ---- eCEGenericDeviceSatelliteDetectionSatelliteInfo

  public static void delete_eCEGenericDeviceSatelliteDetectionSatelliteInfo(long p) { release(p); }
  public static int eCEGenericDeviceSatelliteDetectionSatelliteInfo_diseqcPosition_get(long p, eCEGenericDeviceSatelliteDetectionSatelliteInfo self) { return i(p, "diseqcPosition"); }
  public static int eCEGenericDeviceSatelliteDetectionSatelliteInfo_orbitalPosition_get(long p, eCEGenericDeviceSatelliteDetectionSatelliteInfo self) { return i(p, "orbitalPosition"); }

  // ---- eCEGenericDeviceSatelliteDetectionState

  public static void delete_eCEGenericDeviceSatelliteDetectionState(long p) { release(p); }
  public static int eCEGenericDeviceSatelliteDetectionState_diseqcCount_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "diseqcCount"); }
  public static int eCEGenericDeviceSatelliteDetectionState_diseqcIndex_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "diseqcIndex"); }
  public static int eCEGenericDeviceSatelliteDetectionState_diseqcStageCount_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "diseqcStageCount"); }
  public static int eCEGenericDeviceSatelliteDetectionState_diseqcStageIndex_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "diseqcStageIndex"); }
  public static boolean eCEGenericDeviceSatelliteDetectionState_finished_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return b(p, "finished"); }
  public static long eCEGenericDeviceSatelliteDetectionState_foundSatellites_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return ref(st(p).get("foundSatellites")); }
  public static int eCEGenericDeviceSatelliteDetectionState_satelliteCount_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "satelliteCount"); }
  public static int eCEGenericDeviceSatelliteDetectionState_satelliteIndex_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "satelliteIndex"); }
  public static int eCEGenericDeviceSatelliteDetectionState_transponderCount_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "transponderCount"); }
  public static int eCEGenericDeviceSatelliteDetectionState_transponderIndex_get(long p, eCEGenericDeviceSatelliteDetectionState self) { return i(p, "transponderIndex"); }

  // ---- enums

  public static int kCEGenericDeviceCommandUnknown_get() { return 0; }
  public static int kCESystemType_Unknown_get() { return 0; }
  public static int kCTSPlayerLoadInfo_Idle_get() { return 2; }
  public static int kCTSPlayerLoadInfo_Nice_get() { return 3; }
  public static int kCTSPlayerLoadInfo_System_get() { return 1; }
  public static int kCTSPlayerLoadInfo_User_get() { return 0; }
  public static int kCTSPlayerTrickPlayMode_None_get() { return 0; }
  public static int kCTSPlayerVideoGopStructure_Unknown_get() { return 0; }
  public static int kChannel_filter_encrypted_get() { return 0; }
  public static int kEpgStoreSource_TVTV_get() { return 16; }
  public static int kEpgStoreSource_Unknown_get() { return 0; }
  public static int kPlayEvent_Unknown_get() { return 0; }
  public static int kStreamScannerChannelType_Unknown_get() { return 0; }
  public static int kStreamScannerCharacterCoding_Default_get() { return 0; }
  public static int kStreamScannerTransponderInversion_Unknown_get() { return 0; }
}
