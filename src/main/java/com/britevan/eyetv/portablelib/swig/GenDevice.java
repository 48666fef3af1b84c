/*
 * Holds a pointer to a native device object and sends each device operation to a matching pglueJNI
 * native call. The operations cover creating a given device kind, tuning, streaming, properties,
 * scanning and firmware queries. Every instance method passes the pointer together with this,
 * which keeps the Java object reachable for the length of the call. Enum arguments cross as their
 * swigValue() integers, and result codes come back through eCEGenericDeviceResult.swigToEnum.
 */
package com.britevan.eyetv.portablelib.swig;

public class GenDevice {
  /**
   * Native address of the wrapped object. It is 0 after delete or when built from 0, and later
   * calls then pass 0 to the native side.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native object; delete clears it so the release happens at
   * most once.
   */
  protected boolean swigCMemOwn;

  /**
   * Pass true only if this wrapper should free cPtr: two owning wrappers of one pointer would each
   * call delete_GenDevice on it.
   */
  public GenDevice(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields 0, so callers can hand null to native calls without a
   * NullPointerException.
   */
  public static long getCPtr(GenDevice obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * If delete was never called, garbage collection still releases an owned native object; an
   * earlier explicit delete makes this a no-op.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that two threads, the finalizer among them, cannot free the pointer twice. The
   * flag is cleared before the native delete and the pointer is zeroed after it, so repeat calls
   * fall through. A non-owning wrapper only zeroes its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pglueJNI.delete_GenDevice(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns the bare pointer, not a wrapper; the caller picks ownership, e.g. new
   * GenDevice(createInstance(), true) so that delete frees it.
   */
  public static long createInstance() {
    return pglueJNI.GenDevice_createInstance();
  }

  public void createNetstreamDevice(String ip, String port) {
    pglueJNI.GenDevice_createNetstreamDevice(swigCPtr, this, ip, port);
  }

  public void createTivizenDevice(String ip, String port, int startBoxNumber, int numBoxes) {
    pglueJNI.GenDevice_createTivizenDevice(swigCPtr, this, ip, port, startBoxNumber, numBoxes);
  }

  public void createMeronDevice(String ip, String port, int startBoxNumber, int numBoxes, long hdTunerBits, boolean usbTuner) {
    pglueJNI.GenDevice_createMeronDevice(swigCPtr, this, ip, port, startBoxNumber, numBoxes, hdTunerBits, usbTuner);
  }

  public void createSATIPDevice(String jsonData, String ip, int port, String serverUUID, String friendlyName, String productName, String manufacturerName, String location) {
    pglueJNI.GenDevice_createSATIPDevice(swigCPtr, this, jsonData, ip, port, serverUUID, friendlyName, productName, manufacturerName, location);
  }

  public void createFileDevice(String configPath, String streamUrl, int numInputs, long numConnections) {
    pglueJNI.GenDevice_createFileDevice(swigCPtr, this, configPath, streamUrl, numInputs, numConnections);
  }

  public void createSianoSPIDevice(String itemClass, long numInputs) {
    pglueJNI.GenDevice_createSianoSPIDevice(swigCPtr, this, itemClass, numInputs);
  }

  public void createMicroDeviceJavaBridge(String ip, String port, int startBoxNumber, int numBoxes, long hdTunerBits, Object callback) {
    pglueJNI.GenDevice_createMicroDeviceJavaBridge(swigCPtr, this, ip, port, startBoxNumber, numBoxes, hdTunerBits, callback);
  }

  public void createAfatechDeviceJavaBridge(String ip, String port, int startBoxNumber, int numBoxes, Object callback) {
    pglueJNI.GenDevice_createAfatechDeviceJavaBridge(swigCPtr, this, ip, port, startBoxNumber, numBoxes, callback);
  }

  public void finishCreateDevice() {
    pglueJNI.GenDevice_finishCreateDevice(swigCPtr, this);
  }

  /**
   * initTunerType must be non-null, because its swigValue() is read before the native call.
   */
  public void initializeDevice(String configPath, tCEGEnericDeviceTunerType initTunerType) {
    pglueJNI.GenDevice_initializeDevice(swigCPtr, this, configPath, initTunerType.swigValue());
  }

  public void releaseDevice() {
    pglueJNI.GenDevice_releaseDevice(swigCPtr, this);
  }

  public eCEGenericDeviceResult configureTranscoder(StoredChannelSWI channel, boolean deviceAlreadyTuned, int inputNumber, String fileName) {
    return eCEGenericDeviceResult.swigToEnum(pglueJNI.GenDevice_configureTranscoder__SWIG_0(swigCPtr, this, StoredChannelSWI.getCPtr(channel), channel, deviceAlreadyTuned, inputNumber, fileName));
  }

  /**
   * Goes to a separate native entry point that takes no file name, rather than passing a default
   * fileName to the other overload.
   */
  public eCEGenericDeviceResult configureTranscoder(StoredChannelSWI channel, boolean deviceAlreadyTuned, int inputNumber) {
    return eCEGenericDeviceResult.swigToEnum(pglueJNI.GenDevice_configureTranscoder__SWIG_1(swigCPtr, this, StoredChannelSWI.getCPtr(channel), channel, deviceAlreadyTuned, inputNumber));
  }

  /**
   * A null channel goes across as pointer 0 through getCPtr; the native result integer is mapped
   * back to an enum constant.
   */
  public eCEGenericDeviceResult tuneChannel(StoredChannelSWI channel, boolean findCaId) {
    return eCEGenericDeviceResult.swigToEnum(pglueJNI.GenDevice_tuneChannel(swigCPtr, this, StoredChannelSWI.getCPtr(channel), channel, findCaId));
  }

  public eCEGenericDeviceResult startStreaming() {
    return eCEGenericDeviceResult.swigToEnum(pglueJNI.GenDevice_startStreaming(swigCPtr, this));
  }

  public eCEGenericDeviceResult stopStreaming(boolean deviceAlreadyStopped) {
    return eCEGenericDeviceResult.swigToEnum(pglueJNI.GenDevice_stopStreaming(swigCPtr, this, deviceAlreadyStopped));
  }

  public boolean hasProperty(int propType) {
    return pglueJNI.GenDevice_hasProperty(swigCPtr, this, propType);
  }

  public boolean isPropertyFlagSet(int propId, int flag) {
    return pglueJNI.GenDevice_isPropertyFlagSet(swigCPtr, this, propId, flag);
  }

  public void getAsyncProperty(int propId) {
    pglueJNI.GenDevice_getAsyncProperty(swigCPtr, this, propId);
  }

  /**
   * The wrapper is built without ownership, so deleting or collecting it never frees the native
   * property; a 0 pointer from native becomes null.
   */
  public PropertySWI getCachedProperty(int propId) {
    long cPtr = pglueJNI.GenDevice_getCachedProperty(swigCPtr, this, propId);
    return (cPtr == 0) ? null : new PropertySWI(cPtr, false);
  }

  public void setPropertyStringValue(int propId, String value) {
    pglueJNI.GenDevice_setPropertyStringValue(swigCPtr, this, propId, value);
  }

  public void setPropertyJsonStringValue(int propId, String value) {
    pglueJNI.GenDevice_setPropertyJsonStringValue(swigCPtr, this, propId, value);
  }

  public void setPropertyScalarValue(int propId, long value) {
    pglueJNI.GenDevice_setPropertyScalarValue(swigCPtr, this, propId, value);
  }

  public void executeJSONCommand(String json) {
    pglueJNI.GenDevice_executeJSONCommand(swigCPtr, this, json);
  }

  public boolean supportsJSONRPCCommand(String method) {
    return pglueJNI.GenDevice_supportsJSONRPCCommand(swigCPtr, this, method);
  }

  public int willRebootForCountryCode(String countryCode) {
    return pglueJNI.GenDevice_willRebootForCountryCode(swigCPtr, this, countryCode);
  }

  /**
   * Unlike getCachedProperty, the FirmwareUpdate returned here owns its native object and frees it
   * on delete or finalization.
   */
  public FirmwareUpdate getNeedsFirmwareUpdate() {
    return new FirmwareUpdate(pglueJNI.GenDevice_getNeedsFirmwareUpdate(swigCPtr, this), true);
  }

  public String getFirmwarePath() {
    return pglueJNI.GenDevice_getFirmwarePath(swigCPtr, this);
  }

  /**
   * systemType must be non-null; a null frequencies or symbolrates vector is passed as pointer 0.
   */
  public boolean startAutoscanAsync(String input, tCESystemType systemType, IntVector frequencies, IntVector symbolrates) {
    return pglueJNI.GenDevice_startAutoscanAsync(swigCPtr, this, input, systemType.swigValue(), IntVector.getCPtr(frequencies), frequencies, IntVector.getCPtr(symbolrates), symbolrates);
  }

  public boolean downloadChannelList(int input, String jsonData, IntVector countrycodes) {
    return pglueJNI.GenDevice_downloadChannelList(swigCPtr, this, input, jsonData, IntVector.getCPtr(countrycodes), countrycodes);
  }

  public void startSatelliteDetection() {
    pglueJNI.GenDevice_startSatelliteDetection(swigCPtr, this);
  }

  public void stopSatelliteDetection() {
    pglueJNI.GenDevice_stopSatelliteDetection(swigCPtr, this);
  }

  public int createPlayer() {
    return pglueJNI.GenDevice_createPlayer(swigCPtr, this);
  }

  /**
   * Static, so it needs no device pointer, only the command's integer value.
   */
  public static String getCommandName(tCEGenericDeviceCommand cmd) {
    return pglueJNI.GenDevice_getCommandName(cmd.swigValue());
  }

  public void setJavaDelegate(Object pDelegHndl) {
    pglueJNI.GenDevice_setJavaDelegate(swigCPtr, this, pDelegHndl);
  }

}
