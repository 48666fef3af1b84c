/*
 * Wraps one native TV device and its transport-stream player in a single Java object, which the
 * native side calls back as its delegate. createGenericDevice builds the native device and player
 * and starts the native initialize command. The callbacks then combine device connection (20
 * points), remote channel-list import (70) and a final step (10) into one 0–100 progress value
 * that goes to the GenericDeviceListener. Tuning, streaming, recording and playback calls forward
 * to the native device or player under per-object locks. Each listener (autoscan, EIT, player
 * events, satellite detection) has its own lock. Subclasses plug in through the initialize and
 * release hooks and the USB callback defaults.
 */
package com.britevan.eyetv.devices.base;

import android.graphics.Rect;
import android.hardware.usb.UsbRequest;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.EyeTVApp;
import com.britevan.eyetv.Feature;
import com.britevan.eyetv.Globals;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.R;
import com.britevan.eyetv.SatelliteFrequencies;
import com.britevan.eyetv.SocDetection;
import com.britevan.eyetv.devices.EyeTVDeviceMeron;
import com.britevan.eyetv.devices.EyeTVDeviceSATIP;
import com.britevan.eyetv.portablelib.Channel;
import com.britevan.eyetv.portablelib.ChannelList;
import com.britevan.eyetv.portablelib.FavoriteListEntry;
import com.britevan.eyetv.portablelib.genericdevice.PLGenericDeviceCallbackInterface;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDeviceProperty;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyChannelList;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyFavoriteList;
import com.britevan.eyetv.portablelib.genericdevice.properties.GenericDevicePropertyInUseInformation;
import com.britevan.eyetv.portablelib.swig.CTSPlayerInformation;
import com.britevan.eyetv.portablelib.swig.CTSPlayerZoomType;
import com.britevan.eyetv.portablelib.swig.FirmwareUpdate;
import com.britevan.eyetv.portablelib.swig.GenDevice;
import com.britevan.eyetv.portablelib.swig.IntVector;
import com.britevan.eyetv.portablelib.swig.PMTPIDInfoList;
import com.britevan.eyetv.portablelib.swig.ParentalControl;
import com.britevan.eyetv.portablelib.swig.PlayerMode;
import com.britevan.eyetv.portablelib.swig.PlayerSWI;
import com.britevan.eyetv.portablelib.swig.PlayerSettings;
import com.britevan.eyetv.portablelib.swig.PropertySWI;
import com.britevan.eyetv.portablelib.swig.RecordingSWI;
import com.britevan.eyetv.portablelib.swig.StoredChannelSWI;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceResult;
import com.britevan.eyetv.portablelib.swig.eCEGenericDeviceSatelliteDetectionState;
import com.britevan.eyetv.portablelib.swig.pglue;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.portablelib.swig.tCEGenericDeviceCommand;
import com.britevan.eyetv.portablelib.swig.tCESystemType;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ChannelUtils;
import com.britevan.eyetv.utils.DeviceUtils;
import com.britevan.eyetv.utils.FileUtil;
import com.britevan.eyetv.utils.LocalizationUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.TextUtils;
import com.evmero.bean.ChannelStatusInfo;
import com.evmero.util.GlobalUtils;
import com.evmero.util.HttpUtil;
import com.evmero.util.ThreadManager;
import com.evmero.utils.LogUtils;
import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for the device kinds in DeviceType. Equality uses only the type code and the name, so
 * two objects for the same type and name compare equal.
 */
public abstract class EyeTVDevice implements PLGenericDeviceCallbackInterface
{
  /**
   * Values sent as RecordCmd in the network recording JSON: 1 in startNasRecording, 2 in
   * stopNasRecording.
   */
  private static final int STARTRECORDING = 1;
  private static final int STOPRECORDING = 2;
  private static final String TAG = "EyeTVDevice";

  /**
   * Integer codes stored in mDeviceType. For FAKE, the property and command wrappers that test it
   * return their empty default without touching the native device, and createGenericDevice skips
   * initialization.
   */
  public static class DeviceType
  {
    public static final int UNKNOWN     = 0;
    public static final int EYETV       = 1;
    public static final int TIVIZEN     = 2;
    public static final int NETSTREAM   = 3;
    public static final int FILESTREAM  = 4;
    public static final int SATIP       = 5;
    public static final int MERON       = 6;
    public static final int USB         = 7;
    public static final int FAKE        = 8;
    public static final int SIANOSPI    = 9;
  }

  /**
   * Codes stored in mConnectionType; this class only keeps the value and returns it.
   */
  public static class ConnectionType
  {
    public static final int UNKNOWN     = 0;
    public static final int NETWORK     = 1;
    public static final int USB         = 2;
    public static final int STATIC      = 3;
    public static final int SPI         = 4;
  }

  /**
   * Stages that getInitializationState derives from the progress fields. The values rise as
   * initialization advances, so a larger value always means a later stage.
   */
  public static class InitializationState
  {
    public static final int NOT_INITIALIZED           = 0;
    public static final int CONNECTING_TO_DEVICE      = 1;
    public static final int IMPORT_CHANNEL_LIST       = 2;
    public static final int INITIALIZED               = 3;

    /**
     * The two in-progress states take their text from string resources and the two end states use
     * fixed English words. Any other value gives an empty string.
     */
    public static String getInitializationStateString(int state)
    {
      switch(state)
      {
        case InitializationState.NOT_INITIALIZED:
          return "Not Initialized";

        case InitializationState.CONNECTING_TO_DEVICE:
          return TextUtils.getStringFromResourceId(R.string.connecting_status_msg_servers, "initializing");

        case InitializationState.IMPORT_CHANNEL_LIST:
          return TextUtils.getStringFromResourceId(R.string.channels_loading_status, "Channel List Import");

        case InitializationState.INITIALIZED:
          return "Initialized";
      }
      return "";
    }
  }

  protected int mDeviceType = DeviceType.UNKNOWN;
  protected String mDeviceName = "";
  protected int mConnectionType = ConnectionType.UNKNOWN;
  /**
   * Native device wrapper. It is null before createGenericDevice and after destroyGenericDevice,
   * and the forwarding methods test it while holding mGenericDeviceLock.
   */
  protected GenDevice mGenericDevice = null;
  protected Object mGenericDeviceLock = new Object();
  /**
   * Created and dropped together with mGenericDevice. Playback calls lock mPlayerLock, while
   * drawing, surface and screenshot calls lock mPlayerOpenGlLock. Create and destroy hold both
   * locks, so neither group can see a half-built or half-released player.
   */
  private PlayerSWI mPlayer = null;
  private Object mPlayerLock = new Object();
  private Object mPlayerOpenGlLock = new Object();
  /**
   * Set by playerRelease and cleared by playerInit. While it is true, the next StopReceiving
   * completion tears down the TS player and processor.
   */
  private boolean mReleasePlayer = false;
  protected AutoscanListener mAutoscanListener;
  protected Object mAutoscanListenerLock = new Object();
  protected GenericDeviceListener mGenericDeviceListener = null;
  protected Object mGenericDeviceListenerLock = new Object();
  protected EitListener mEitListener;
  protected Object mEitListenerLock = new Object();
  protected PlayerControllerListener mPlayerControllerListener;
  protected Object mPlayerControllerListenerLock = new Object();
  protected SatelliteDetectionListener mSatelliteDetectionListener;
  protected Object mSatelliteDetectionListenerLock = new Object();
  /**
   * Favorites reported by the device during initialization. Each entry receives its channels when
   * the matching channel list arrives in CEDeviceGotPropertyChannelList.
   */
  private Vector<FavoriteListEntry> mRemoteChannelList = new Vector<>();
  /**
   * Becomes true once every favorite has channels. It blocks a second import if the favorite list
   * is reported again, and it tells the Initialize completion to publish the list at once.
   */
  private boolean mRemoteChannelListImported = false;
  /**
   * Progress of the native initialize command, from 0 up to mDeviceInitializationProgressMax
   * (1.0). Below the max, the state is CONNECTING_TO_DEVICE.
   */
  protected float mDeviceInitializationProgress = 0.0f;
  protected float mDeviceInitializationProgressMax = 1.0f;
  /**
   * Overall progress on a 0–100 scale, split into the shares below: 20 for the device, 70 for the
   * channel list and 10 for the final step, which sum to mInitializationProgressTotal.
   */
  protected float mInitializationProgress = 0.0f;
  protected float mInitializationProgressGenericDevice = 20.0f;
  protected float mInitializationProgressChannelList = 70.0f;
  protected float mInitializationProgressEnd = 10.0f;
  protected final int mInitializationProgressTotal = 100;
  /**
   * The state sent to the listener last time; it goes out as the previous state in the next
   * update.
   */
  protected int mPreviousInitalizationState = 0;
  /**
   * Channel from the last tune or configure call. CEDeviceDidTune hands its stored channel to the
   * player.
   */
  protected Channel mTunedChannel = null;
  protected Object mTunedChannelLock = new Object();
  /**
   * These three are written by native callbacks and read by the waiting loop in selectChannelSync.
   * They are volatile so the waiting thread sees each write.
   */
  protected volatile boolean mLocked = false;
  protected volatile boolean mTuneCommandFinished = false;
  protected volatile int mTuneCommandResult = eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue();

  /**
   * The type and name stored here are the only values that equals compares.
   */
  protected EyeTVDevice(int iType, int iConnectionType, String iName)
  {
    this.mDeviceType = iType;
    this.mConnectionType = iConnectionType;
    this.mDeviceName = TextUtils.NoNullString(iName);
  }

  /**
   * Does nothing if a native device already exists. Otherwise it resets progress, creates the
   * native device with this object as delegate and creates the player from that device. Only
   * non-FAKE devices then run the subclass hook, finish creation and start initializing. The
   * callbacks below track the progress and result of that initialization.
   */
  public void createGenericDevice()
  {
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
        return;

      // Progress is cleared so getInitializationState starts again at CONNECTING_TO_DEVICE once
      // the device exists.
      this.mInitializationProgress = 0;
      this.mDeviceInitializationProgress = 0;
      this.mPreviousInitalizationState = 0;

      this.mGenericDevice = new GenDevice(GenDevice.createInstance(), true);
      // The delegate is set before any command is issued, so the callbacks of the initialize
      // command below reach this object.
      this.mGenericDevice.setJavaDelegate(this);

      // The locks nest as device, then player, then OpenGL, the same order destroyGenericDevice
      // uses.
      synchronized (this.mPlayerLock)
      {
        // A new player starts with no pending release.
        this.mReleasePlayer = false;
        synchronized (this.mPlayerOpenGlLock)
        {
          this.mPlayer = new PlayerSWI(this.mGenericDevice.createPlayer(), true);
        }
      }

      // A FAKE device keeps its native objects but is never initialized. Its device progress stays
      // 0, so it reports CONNECTING_TO_DEVICE.
      if(DeviceType.FAKE != this.mDeviceType)
      {
        // The subclass hook runs before finishCreateDevice and initializeDevice, so subclass setup
        // is in place before initialization starts.
        initializeGenericDevice();

        this.mGenericDevice.finishCreateDevice();
        
        // Initialize device
        Settings.checkCountryCode();

        // The preferred standard is matched ignoring case: "DVB-T2" picks T2, "DVB-T" picks T, and
        // any other text leaves the tuner type None.
        tCEGEnericDeviceTunerType tuner = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeNone;
        if (Feature.Tv.PreferredStandard.equalsIgnoreCase("DVB-T2"))
           tuner = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT2;
        else if (Feature.Tv.PreferredStandard.equalsIgnoreCase("DVB-T"))
           tuner = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT;

        // Starts initialization with the last country selected in settings and the tuner type
        // chosen above.
        this.mGenericDevice.initializeDevice(Settings.Global.LastSelectedCountry.getValue(), tuner);
      }
    }
  }

  /**
   * Returns false when there is no device to destroy. The player is released first, under both
   * player locks, so no playback or drawing call can reach it after the device is gone. The
   * subclass hooks run before and after the native release.
   */
  public boolean destroyGenericDevice()
  {
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice == null)
        return false;

      synchronized (this.mPlayerLock)
      {
        synchronized (this.mPlayerOpenGlLock)
        {
          if(this.mPlayer != null)
          {
            this.mPlayer.releasePlayer();
            this.mPlayer = null;
          }
        }
      }

      releaseGenericDeviceBefore();

      this.mGenericDevice.releaseDevice();
      // The delegate is cleared before the reference is dropped, which detaches the native side
      // from this object.
      this.mGenericDevice.setJavaDelegate(null);
      this.mGenericDevice = null;

      releaseGenericDeviceAfter();

      // The same counters createGenericDevice resets are cleared, so a later create starts from
      // zero.
      this.mInitializationProgress = 0;
      this.mDeviceInitializationProgress = 0;
      this.mPreviousInitalizationState = 0;
    }
    return true;
  }

  /**
   * Returns true when the type code matches and the name is exactly equal, case included. When
   * iLogDifferences is true, a mismatch writes both type-and-name pairs to the debug log.
   */
  public boolean equals(int iType, String iName, boolean iLogDifferences)
  {
    if((this.mDeviceType == iType) && (this.mDeviceName.equals(iName)))
      return true;

    if(iLogDifferences == true)
    {
      Log.d(TAG, "Device is not the same");
      Log.d(TAG, "  this   = type=" + iType + ", name=" + iName);
      Log.d(TAG, "  device = type=" + this.mDeviceType + ", name=" + this.mDeviceName);
    }

    return false;
  }

  /**
   * Any other device object is compared by type and name only, whatever its subclass. Objects of
   * other classes fall back to identity through Object.equals.
   */
  @Override
  public boolean equals(Object iObject)
  {
    if((iObject != null) && (iObject instanceof EyeTVDevice))
    {
      EyeTVDevice device = (EyeTVDevice)iObject;
      return this.equals(device.getDeviceType(), device.getDeviceName(), false);
    }

    return super.equals(iObject);
  }

  public void dumpToLog()
  {
    Log.d(TAG, this.toString());
  }

  @Override
  public String toString()
  {
    // Locale.ENGLISH keeps the digits ASCII, for example "(type=7) tuner".
    return String.format(Locale.ENGLISH, "(type=%d) %s", this.mDeviceType, this.mDeviceName);
  }

  public int getDeviceType()
  {
    return this.mDeviceType;
  }

  public void setDeviceName(String iName)
  {
	    this.mDeviceName = iName;
  }
  
  public String getDeviceName()
  {
    return this.mDeviceName;
  }

  public int getConnectionType()
  {
    return this.mConnectionType;
  }

  public boolean isNetstream()
  {
    return DeviceType.NETSTREAM == this.mDeviceType;
  }

  public boolean isTivizen()
  {
    return DeviceType.TIVIZEN == this.mDeviceType;
  }

  public boolean isMeron()
  {
    return DeviceType.MERON == this.mDeviceType;
  }

  public boolean isUsbDongle()
  {
    return DeviceType.USB == this.mDeviceType;
  }

  public boolean isSATIP()
  {
    return DeviceType.SATIP == this.mDeviceType;
  }

  public boolean isFileStream()
  {
    return DeviceType.FILESTREAM == this.mDeviceType;
  }

  /**
   * Reads the bit set of tuner types from the cached property and returns true if any bit of
   * iTypeMask is present. For example, a cached 6 and a mask of 4 give 6 & 4 = 4, so the result is
   * true. A missing or invalid property reads as 0 and gives false.
   */
  public boolean hasTunerType(int iTypeMask)
  {
    int val = getCachedPropertyScalar(pglue.kCEGenericDevicePropertyTunerTypes);
    return (val & iTypeMask) > 0;
  }

  /**
   * Returns true for the subclass tested with instanceof, or for a device that passes the static
   * check while the feature flag is on. Every other device returns false.
   */
  public boolean hasExtendedSettings()
  {
    if (this instanceof EyeTVDeviceMeron)
      return true;

    if ( EyeTVDeviceSATIP.isBritevanNetstream4Sat (this) && Feature.Tombea.ConfigureSatipServer)
      return true;

    return false;
  }

  /**
   * When ForceLocalList is on, the local list wins even if the device offers a remote one. That
   * single setting also turns off the remote import steps in the callbacks.
   */
  public boolean hasRemoteChannelList()
  {
    if(Settings.Advanced.Channels_ForceLocalList.getValue() == true)
      return false;

    return this.hasProperty(pglue.kCEGenericDevicePropertyRemoteChannelList);
  }

  /**
   * The float progress is truncated, for example 31.67 becomes 31.
   */
  public int getInitializationProgress()
  {
    return (int)this.mInitializationProgress;
  }

  public int getInitializationProgressTotal()
  {
    return this.mInitializationProgressTotal;
  }

  /**
   * Stores the new overall progress, derives the state from it and reports previous state, new
   * state and progress out of 100 to the listener. The previous state is updated only after the
   * call so the listener sees the transition. For example, 90 reports IMPORT_CHANNEL_LIST →
   * IMPORT_CHANNEL_LIST, and then 100 reports IMPORT_CHANNEL_LIST → INITIALIZED.
   */
  private void updateInitializationState(float iProgress)
  {
    this.mInitializationProgress = iProgress;

    int state = this.getInitializationState();

    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceInitializationStateUpdate(this, this.mPreviousInitalizationState, state, (int)this.mInitializationProgress, this.mInitializationProgressTotal);
    }

    this.mPreviousInitalizationState = state;
  }

  /**
   * The checks run in order: device, then native progress, then overall progress. A device at 0.5
   * reports CONNECTING_TO_DEVICE whatever the overall value. A device at 1.0 with overall 20
   * reports IMPORT_CHANNEL_LIST, and overall 100 reports INITIALIZED.
   */
  public int getInitializationState()
  {
    if(this.mGenericDevice == null)
      return InitializationState.NOT_INITIALIZED;

    if(this.mDeviceInitializationProgress < this.mDeviceInitializationProgressMax)
      return InitializationState.CONNECTING_TO_DEVICE;

    if(this.mInitializationProgress < this.mInitializationProgressTotal)
      return InitializationState.IMPORT_CHANNEL_LIST;

    return InitializationState.INITIALIZED;
  }

  /**
   * Replaces the global lists: it clears the current channel list and every list, then adds one
   * list per favorite in favorite order.
   */
  private void updateRemoteChannelListInGlobals()
  {
    Globals.cleanChannelList();
    Globals.cleanChannelLists();
    for(FavoriteListEntry entry : this.mRemoteChannelList)
      Globals.addChannelList(entry.getChannels());
  }

  // ---------------------------------------------------------------------------------------------
  // functions from the GenDevice class
  // ---------------------------------------------------------------------------------------------

  public boolean hasProperty(int iPropertyId)
  {
    // FAKE devices report no properties, and so does a missing native device.
    if(DeviceType.FAKE == this.mDeviceType)
      return false;

    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
        return this.mGenericDevice.hasProperty(iPropertyId);
    }
    return false;
  }

  public boolean isPropertyFlagSet(int iPropertyId, int iFlag)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return false;

    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
        return this.mGenericDevice.isPropertyFlagSet(iPropertyId, iFlag);
    }
    return false;
  }

  /**
   * Only sends the request. The value comes back later through a callback, not as a return value;
   * for the remote channel list, that callback is CEDeviceGotPropertyChannelList.
   */
  public void getAsyncProperty(int iPropertyId)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.getAsyncProperty(iPropertyId);
    }
  }

  /**
   * Returns the device's cached copy without a request. The result is null for FAKE devices or
   * when there is no device; callers still need to test isValid.
   */
  public PropertySWI getCachedProperty(int iPropertyId)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return null;

    PropertySWI result = null;
    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        result = this.mGenericDevice.getCachedProperty(iPropertyId);
    }
    return result;
  }

  /**
   * Returns 0 when the property is absent or invalid, so a stored 0 and a missing value look the
   * same.
   */
  public int getCachedPropertyScalar(int iPropertyId)
  {
    int result = 0;
    PropertySWI property = this.getCachedProperty(iPropertyId);
    if(property != null)
    {
      if(property.isValid())
        result = property.getInt();
    }
    return result;
  }

  /**
   * Returns an empty string when the property is absent or invalid.
   */
  public String getCachedPropertyString(int iPropertyId)
  {
    String result = "";
    PropertySWI property = this.getCachedProperty(iPropertyId);
    if(property != null)
    {
      if(property.isValid())
        result = property.getString();
    }
    return result;
  }

  /**
   * This and the setters below do nothing for FAKE devices or when no native device exists.
   */
  public void setPropertyScalarValue(int iPropertyId, long iValue)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.setPropertyScalarValue(iPropertyId, iValue);
    }
  }

  public void setPropertyStringValue(int iPropertyId, String iValue)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.setPropertyStringValue(iPropertyId, iValue);
    }
  }

  /**
   * JSON form of a property value; the Initialize completion uses it to send the DiSEqC settings.
   */
  public void setPropertyJsonStringValue(int iPropertyId, String iValue)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.setPropertyJsonStringValue(iPropertyId, iValue);
    }
  }

  /**
   * Nothing is returned to the caller. The call is skipped for FAKE devices or when there is no
   * device.
   */
  public void executeJSONCommand(String iJsonString)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.executeJSONCommand(iJsonString);
    }
  }

  public boolean supportsJSONRPCCommand(String iCommandName)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return false;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        return this.mGenericDevice.supportsJSONRPCCommand(iCommandName);
    }
    return false;
  }

  /**
   * Returns 0 for FAKE devices or when there is no device; otherwise it returns the native answer
   * for that country code.
   */
  public int willRebootForCountryCode(String iCountryCode)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return 0;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        return this.mGenericDevice.willRebootForCountryCode(iCountryCode);
    }
    return 0;
  }

  /**
   * Returns false for FAKE devices or when there is no device. Progress and results come back
   * through the OnAutoscan callbacks, which pass them on to mAutoscanListener.
   */
  public boolean startAutoscanAsync(String iCountryCode, tCESystemType iSystemType, IntVector iTuningParam1, IntVector iTuningParam2)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return false;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        return this.mGenericDevice.startAutoscanAsync(iCountryCode, iSystemType, iTuningParam1, iTuningParam2);
    }
    return false;
  }

  /**
   * Returns false for FAKE devices or when there is no device; otherwise it returns the native
   * result.
   */
  public boolean downloadChannelList(int iSourceType, String iSourceInfo, IntVector iChannelList)
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return false;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        return this.mGenericDevice.downloadChannelList(iSourceType, iSourceInfo, iChannelList);
    }
    return false;
  }

  /**
   * State changes arrive in OnGenericDeviceSatelliteDetectionStateCallback and go to
   * mSatelliteDetectionListener.
   */
  public void startSatelliteDetection()
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.startSatelliteDetection();
    }
  }

  public void stopSatelliteDetection()
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        this.mGenericDevice.stopSatelliteDetection();
    }
  }

  /**
   * Parses the JSON export of the cached in-use property. The result is null when the property is
   * missing or invalid, which includes FAKE devices because getCachedProperty returns null for
   * them.
   */
  public GenericDevicePropertyInUseInformation.InUseInformation getInUseInformations()
  {
    GenericDevicePropertyInUseInformation.InUseInformation result = null;

    PropertySWI prop = this.getCachedProperty(pglue.kCEGenericDevicePropertyInUseInformation);
    if((prop != null) && (prop.isValid()))
    {
      GenericDevicePropertyInUseInformation p = new GenericDevicePropertyInUseInformation();
      p.parseJsonString(prop.getJsonExportString());

      result = p.getInUseInformation();
    }

    return result;
  }

  /**
   * Returns null for FAKE devices or when there is no device.
   */
  public FirmwareUpdate getFirmwareUpdate()
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return null;

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        return this.mGenericDevice.getNeedsFirmwareUpdate();
    }
    return null;
  }

  /**
   * Returns an empty string for FAKE devices or when there is no device.
   */
  public String getFirmwarePath()
  {
    if(DeviceType.FAKE == this.mDeviceType)
      return "";

    synchronized (this.mGenericDeviceLock)
    {
      if (this.mGenericDevice != null)
        return this.mGenericDevice.getFirmwarePath();
    }
    return "";
  }

  /**
   * Each listener has its own lock, held both here and while a callback is delivered. A
   * replacement therefore waits for a running callback to end, and a cleared listener gets nothing
   * afterwards.
   */
  public void setAutoscanListener(AutoscanListener iListener)
  {
    synchronized (this.mAutoscanListenerLock)
    {
      mAutoscanListener = iListener;
    }
  }

  public void setGenericDeviceListener(GenericDeviceListener iListener)
  {
    synchronized (this.mGenericDeviceListenerLock)
    {
      this.mGenericDeviceListener = iListener;
    }
  }

  public void setEitListener(EitListener iListener)
  {
    synchronized (this.mEitListenerLock)
    {
      Log.d(TAG, "setEitListener()");

      this.mEitListener = iListener;
    }
  }

  public void setPlayerControllerListener(PlayerControllerListener iListener)
  {
    synchronized (this.mPlayerControllerListenerLock)
    {
      this.mPlayerControllerListener = iListener;
    }
  }

  public void setSatelliteDetectionListener(SatelliteDetectionListener iListener)
  {
    synchronized (this.mSatelliteDetectionListenerLock)
    {
      this.mSatelliteDetectionListener = iListener;
    }
  }

  // ---------------------------------------------------------------------------------------------
  // callback functions from autoscan
  // ---------------------------------------------------------------------------------------------

  @Override
  public void OnAutoscanStarted()
  {
    Log.i(TAG, "Autoscan started");
    // Each autoscan callback holds mAutoscanListenerLock while it calls the listener, so
    // setAutoscanListener from another thread waits until the call returns.
    synchronized (this.mAutoscanListenerLock)
    {
      if(this.mAutoscanListener != null)
        this.mAutoscanListener.OnAutoscanStarted();
    }
  }

  @Override
  public void OnAutoscanFinished(long[] mChannelList)
  {
    Log.i(TAG, "Autoscan finished");
    // Each native pointer is wrapped in a Channel, keeping the order. An empty array gives an
    // empty Channel array.
    Channel[] channels = new Channel[mChannelList.length];
    for(int i = 0; i < mChannelList.length; i++)
      channels[i] = new Channel(mChannelList[i]);

    synchronized (this.mAutoscanListenerLock)
    {
      if(this.mAutoscanListener != null)
        this.mAutoscanListener.OnAutoscanFinished(channels);
    }
  }

  @Override
  public void OnAutoscanProgress(int mProgressInPercent, int mCurrentFrequency)
  {
    Log.i(TAG, String.format("Autoscan progress %d/%d", mProgressInPercent, mCurrentFrequency));
    synchronized (this.mAutoscanListenerLock)
    {
      if(this.mAutoscanListener != null)
        this.mAutoscanListener.OnAutoscanProgress(mProgressInPercent, mCurrentFrequency);
    }
  }

  @Override
  public void OnAutoscanFoundChannels(String[] iListOfChannels)
  {
    // A -1 in the log stands for a null list, and the null itself is still passed to the listener.
    Log.i(TAG, String.format("Autoscan found channels %d", (iListOfChannels != null) ? iListOfChannels.length : -1));
    synchronized (this.mAutoscanListenerLock)
    {
      if(this.mAutoscanListener != null)
        this.mAutoscanListener.OnAutoscanFoundChannels(iListOfChannels);
    }
  }

  @Override
  public void OnAutoscanError(int mError)
  {
    Log.i(TAG, String.format("Autoscan error %d", mError));
    synchronized (this.mAutoscanListenerLock)
    {
      if(this.mAutoscanListener != null)
        this.mAutoscanListener.OnAutoscanError(mError);
    }
  }

  /**
   * Returns true when no listener is set, so a scan that nobody listens to is asked to abort.
   */
  @Override
  public boolean ShouldAbortAutoscan()
  {
    synchronized (this.mAutoscanListenerLock)
    {
      if(this.mAutoscanListener != null)
        return this.mAutoscanListener.ShouldAbortAutoscan();
    }
    return true;
  }

  // ---------------------------------------------------------------------------------------------
  // callback functions from the GenDevice object
  // ---------------------------------------------------------------------------------------------

  protected void releaseGenericDeviceAfter()
  {
  }

  /**
   * Empty default hook that destroyGenericDevice calls after releasing the player and before the
   * native release. Its partner releaseGenericDeviceAfter runs once the reference is null.
   */
  protected void releaseGenericDeviceBefore()
  {
  }

  /**
   * Empty default hook, called by createGenericDevice for non-FAKE devices only, before
   * finishCreateDevice and initializeDevice.
   */
  protected void initializeGenericDevice()
  {
  }

  @Override
  public void CEDeviceDataArrived()
  {
    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceDataArrived(this);
    }
  }

  /**
   * Single entry point for every native command completion. Each if block below reacts to one
   * command or property independently, and every completion is then passed to the generic
   * listener.
   */
  @Override
  public void CEDeviceCommandFinished(int iCommand, long iParam, int iCommandResult )
  {
    if (tCEGenericDeviceCommand.kCEGenericDeviceCommandTuneToChannel.swigValue() == iCommand)
    {
      // The result is written before the flag. selectChannelSync polls the volatile flag, so once
      // it sees true it also reads the matching result.
      this.mTuneCommandResult = iCommandResult;
      this.mTuneCommandFinished = true;
    }

    // Completes the release requested by playerRelease. Only when mReleasePlayer is set does it
    // tear down the TS player and processor; it then clears the flag, so later stop completions
    // leave the player alone.
    if (tCEGenericDeviceCommand.kCEGenericDeviceCommandStopReceiving.swigValue() == iCommand)
    {
      synchronized (mPlayerLock)
      {
        if (true == this.mReleasePlayer)
        {
          if(this.mPlayer != null)
          {
            this.mPlayer.releaseTsPlayer ();
            this.mPlayer.releaseProcessor();
          }

          this.mReleasePlayer = false;
        }
      }
    }

    // Initialize completion. On success, overall progress moves to the 20-point device share.
    if(tCEGenericDeviceCommand.kCEGenericDeviceCommandInitialize.swigValue() == iCommand)
    {
      if(eCEGenericDeviceResult.kCEGenericDeviceResultOK.swigValue() == iCommandResult)
      {
        this.updateInitializationState(this.mInitializationProgressGenericDevice);

        // No remote list: the local list is loaded from settings if needed and put in the globals.
        // Progress then jumps straight to 100 because there is nothing to import.
        if(this.hasRemoteChannelList() == false)
        {
          // import local channel list
          if(Settings.Channels.loaded() == false)
            Settings.Channels.load();

          Globals.loadChannelListFromSettings();

          this.updateInitializationState(this.mInitializationProgressTotal);

          // update DiseqC settings
          if (true == this.hasTunerType(tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue()))
          {
            String t = SatelliteFrequencies.getDiseqcSettings();
            this.setPropertyJsonStringValue(pglue.kCEGenericDevicePropertyDiseqC, t);
          }

        } // no remote list
        else
        {
          // do nothing / wait for import of remote channel list
          if(this.mRemoteChannelListImported == true)
          {
            this.updateRemoteChannelListInGlobals();
            this.updateInitializationState(this.mInitializationProgressTotal);
          }
        }
      }
      else
      {
        // initialization failed -> remove the device in the background
        final EyeTVDevice device = this;
        // Removal starts on a new thread, so this callback returns without waiting for the device
        // to be removed.
        new Thread()
        {
          public void run()
          {
            Globals.removeDiscoveredDevice(device, false);
          }
        }.start();
      }
    }

    // Each completed set of CurrentFavorite adds half of one favorite's share. With 3 favorites
    // that is 70 / (3 × 2) ≈ 11.67. The other half comes when that favorite's channel list
    // arrives, so all favorites together add 70.
    if((Settings.Advanced.Channels_ForceLocalList.getValue() == false)
        && (tCEGenericDeviceCommand.kCEGenericDeviceCommandSetProperty.swigValue() == iCommand)
        && (pglue.kCEGenericDevicePropertyCurrentFavorite == iParam))
    {
      float incInit = this.mInitializationProgressChannelList / (this.mRemoteChannelList.size() * 2);
      this.updateInitializationState(this.mInitializationProgress + incInit);
    }

    // The listener is called after the handling above, so it sees progress that is already
    // updated.
    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceCommandFinished(this, iCommand, iParam, iCommandResult);
    }
  }

  @Override
  public void CEDeviceDidInitialize(int iCommand, long iParam)
  {
    Log.d(TAG, String.format("DeviceDelegateJava -> CEDeviceDidInitialize -> %s/%d", DeviceUtils.getDeviceCommandAsString(iCommand), iParam));

    // Marks the native part complete: device progress jumps to the max of 1.0, and overall becomes
    // 20 × 1.0 = 20, which leaves CONNECTING_TO_DEVICE.
    this.mDeviceInitializationProgress = this.mDeviceInitializationProgressMax;

    this.updateInitializationState(this.mInitializationProgressGenericDevice * this.mDeviceInitializationProgress);

    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceDidInitialize(this, iCommand, iParam);
    }
  }

  @Override
  public void CEDeviceDidTune(int iCommand, long iParam, boolean iLocked)
  {
    Log.d(TAG, String.format("DeviceDelegateJava -> CEDeviceDidTune -> %s/%d with lock=%d", DeviceUtils.getDeviceCommandAsString(iCommand), iParam, (iLocked ? 1 : 0)));

    // Lock state that selectChannelSync returns. It is written before the player update so a
    // waiting caller can read it right away.
    this.mLocked = iLocked;

    // Gives the player the PIDs and SID of the channel from the last tune call. The locks are
    // taken as player lock, then tuned-channel lock.
    synchronized (mPlayerLock)
    {
      synchronized (this.mTunedChannelLock)
      {
        if((this.mTunedChannel != null) && (this.mPlayer != null))
          this.mPlayer.setPidsAndSid(this.mTunedChannel.getStoredChannel());
      }
    }

    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceDidTune(this, iCommand, iParam, iLocked);
    }
  }

  @Override
  public void CEDeviceDidStartReceiving(int iCommand, long iParam)
  {
    Log.d(TAG, String.format("DeviceDelegateJava -> CEDeviceDidStartReceiving -> %s/%d", DeviceUtils.getDeviceCommandAsString(iCommand), iParam));

    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceDidStartReceiving(this, iCommand, iParam);
    }
  }

  @Override
  public void CEDeviceGotProperty(int iCommand, long iParam, int iPropertyId, String iJsonString)
  {
    // The property is parsed once, and the same object is used for the import below and for the
    // listener.
    GenericDeviceProperty prop = GenericDeviceProperty.parseProperty(iPropertyId, iJsonString);

    Log.d(TAG, String.format("DeviceDelegateJava -> CEDeviceGotProperty for command=%s (%d), property=%s", DeviceUtils.getDeviceCommandAsString(iCommand), iParam, prop));

    // special handling for recieved favorites and remote channel list
    if((Settings.Advanced.Channels_ForceLocalList.getValue() == false) &&
        (tCEGenericDeviceCommand.kCEGenericDeviceCommandInitialize.swigValue() == iCommand) &&
        (pglue.kCEGenericDevicePropertyRemoteFavoriteList == prop.getId()))
    {
      if(this.mRemoteChannelListImported == false)
      {
        GenericDevicePropertyFavoriteList f = (GenericDevicePropertyFavoriteList)prop;
        Log.d(TAG, String.format("DeviceDelegateJava -> Favorites: List available with %d items", f.getCount()));
        // The list is cleared so a repeated report does not duplicate entries.
        this.mRemoteChannelList.clear();

        if(f.getCount() == 0)
        {
          // with an empty favorite list no channel list is requested, so finish the import directly
          this.CEDeviceGotPropertyChannelList(new long[0]);
        }
        else
        {
          // Each favorite is made current, and then its channel list is requested. The answers
          // arrive in CEDeviceGotPropertyChannelList, which matches each one to a favorite through
          // the cached current-favorite id.
          for(int i = 0; i < f.getCount(); i++)
          {
            FavoriteListEntry item = f.get(i);
            Log.d(TAG, String.format("DeviceDelegateJava -> Favorites: Item %d, name=%s, id=%s", i, item.getName(), item.getFavoriteId()));
            this.mRemoteChannelList.add(item);
            this.setPropertyStringValue(pglue.kCEGenericDevicePropertyCurrentFavorite, item.getFavoriteId());

            this.getAsyncProperty(pglue.kCEGenericDevicePropertyRemoteChannelList);
          }
        }
      }
    }

    // Every property is passed on, including the favorite list handled above.
    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceGotProperty(this, iCommand, iParam, prop);
    }
  }

  @Override
  public void CEDeviceCommandProgress(int iCommand, long iParam, double iProgress)
  {
    // Only Initialize progress counts. The value is measured against the 1.0 max and scaled to the
    // 20-point share, so 0.4 gives 20 × 0.4 = 8.
    if(tCEGenericDeviceCommand.kCEGenericDeviceCommandInitialize.swigValue() == iCommand)
    {
      this.mDeviceInitializationProgress = (float)iProgress;
      this.updateInitializationState(this.mInitializationProgressGenericDevice * this.mDeviceInitializationProgress);
    }

    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
       this. mGenericDeviceListener.CEDeviceCommandProgress(this, iCommand, iParam, iProgress);
    }
  }

  @Override
  public void CEDeviceJSONCommandExecuted(int iCommand, long iParam, String iJsonString)
  {
    Log.d(TAG, String.format("DeviceDelegateJava -> CEDeviceJSONCommandExecuted -> %s/%d with jsonString=%s", DeviceUtils.getDeviceCommandAsString(iCommand), iParam, iJsonString));

    synchronized (this.mGenericDeviceListenerLock)
    {
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceJSONCommandExecuted(this, iCommand, iParam, iJsonString);
    }
  }

  @Override
  public void CEDevicePropertyChanged(int iPropertyId, String iOldJsonString, String iNewJsonString)
  {
    Log.d(TAG, String.format("DeviceDelegateJava -> CEDevicePropertyChanged -> propertyId=%s", GenericDeviceProperty.getPropertyIdAsString(iPropertyId)));

    synchronized (this.mGenericDeviceListenerLock)
    {
      // The old and new JSON are each parsed into property objects, and only when a listener is
      // set.
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDevicePropertyChanged(this, iPropertyId, GenericDeviceProperty.parseProperty(iPropertyId, iOldJsonString), GenericDeviceProperty.parseProperty(iPropertyId, iNewJsonString));
    }
  }

  @Override
  public void CEDeviceGotPropertyChannelList(long[] iStoredChannelPointers)
  {
    // Builds the channel list from the native stored-channel pointers, keeping their order.
    GenericDevicePropertyChannelList prop = new GenericDevicePropertyChannelList();
    ChannelList channels = prop.getChannelList();
    for(int i = 0; i < iStoredChannelPointers.length; i++)
      channels.addChannel(iStoredChannelPointers[i]);

    // update channel list, without improting twice
    boolean done = true;
    // With ForceLocalList on, the list is only passed to the listener and is neither stored nor
    // counted.
    if(Settings.Advanced.Channels_ForceLocalList.getValue() == false)
    {
      Log.d(TAG, String.format("DeviceDelegateJava -> Channels: List available with %d items", channels.getCount()));

      // The cached current-favorite id decides which favorite this list belongs to. The first
      // entry with that id takes the list, sets its name as the caption and adds the other half of
      // its share, about 11.67 with 3 favorites. If no id matches, every entry stays unchanged.
      String id = this.getCachedPropertyString(pglue.kCEGenericDevicePropertyCurrentFavorite);
      for(int i = 0; i < this.mRemoteChannelList.size(); i++)
      {
        FavoriteListEntry item = this.mRemoteChannelList.get(i);
        if(id.equals(item.getFavoriteId()) == false)
          continue;

        channels.setCaption(item.getName());
        item.setChannels(channels);

        float incInit = this.mInitializationProgressChannelList / (this.mRemoteChannelList.size() * 2);
        this.updateInitializationState(this.mInitializationProgress + incInit);

        break;
      }

      // the import is done as soon as every favorite has its channels
      for(int i = 0; i < this.mRemoteChannelList.size(); i++)
      {
        if(this.mRemoteChannelList.get(i).getChannels() == null)
        {
          done = false;
          break;
        }
      }

      if(done == true)
      {
        // Marked imported first, so a later Initialize completion publishes at once. Progress then
        // goes to 90, the list is published to the globals, and progress ends at 100.
        this.mRemoteChannelListImported = true;

        this.updateInitializationState(this.mInitializationProgressTotal - this.mInitializationProgressEnd);

        this.updateRemoteChannelListInGlobals();

        this.updateInitializationState(this.mInitializationProgressTotal);
      }
    }

    // notify all listener
    synchronized (this.mGenericDeviceListenerLock)
    {
      // The listener sees this as a GetProperty result for the remote channel-list property,
      // whether or not the list was stored above.
      if(this.mGenericDeviceListener != null)
        this.mGenericDeviceListener.CEDeviceGotProperty(this, tCEGenericDeviceCommand.kCEGenericDeviceCommandGetProperty.swigValue(), pglue.kCEGenericDevicePropertyRemoteChannelList, prop);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // callback functions from the transport stream player
  // ---------------------------------------------------------------------------------------------

  @Override
  public void OnEitNextTimeChanged()
  {
    synchronized (this.mEitListenerLock)
    {
      // EIT updates reach the listener while mEitListenerLock is held.
      if(this.mEitListener != null)
        this.mEitListener.OnEitNextTimeChanged();
    }
  }

  @Override
  public void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow()
  {
    synchronized (this.mPlayerControllerListenerLock)
    {
      if(this.mPlayerControllerListener != null)
        this.mPlayerControllerListener.OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
    }
  }

  @Override
  public void OnPlayerControllerPlaybackPositionChanged()
  {
    synchronized (this.mPlayerControllerListenerLock)
    {
      if(this.mPlayerControllerListener != null)
        this.mPlayerControllerListener.OnPlayerControllerPlaybackPositionChanged();
    }
  }

  @Override
  public void OnPlayerControllerReportPlayEvent(int iEventID)
  {
    synchronized (this.mPlayerControllerListenerLock)
    {
      if(this.mPlayerControllerListener != null)
        this.mPlayerControllerListener.OnPlayerControllerReportPlayEvent(iEventID);
    }
  }

  @Override
  public void OnPlayerControllerParentalControlChanged(long iParentalControlPointer)
  {
    // The pointer is wrapped before the lock is taken, and the listener receives the wrapper.
    ParentalControl pc = new ParentalControl(iParentalControlPointer, true);

    synchronized (this.mPlayerControllerListenerLock)
    {
      if(this.mPlayerControllerListener != null)
        this.mPlayerControllerListener.OnPlayerControllerParentalControlChanged(pc);
    }
  }

  @Override
  public void OnPlayerControllerEmergencyAlert(String iMessage)
  {
    synchronized (this.mPlayerControllerListenerLock)
    {
      if(this.mPlayerControllerListener != null)
        this.mPlayerControllerListener.OnPlayerControllerEmergencyAlert(iMessage);
    }
  }

  @Override
  public void OnGenericDeviceSatelliteDetectionStateCallback(long iStatePointer)
  {
    // The state pointer is wrapped before the lock, as with the parental-control callback.
    eCEGenericDeviceSatelliteDetectionState state = new eCEGenericDeviceSatelliteDetectionState(iStatePointer, true);

    synchronized (this.mSatelliteDetectionListenerLock)
    {
      if(this.mSatelliteDetectionListener != null)
       this.mSatelliteDetectionListener.OnGenericDeviceSatelliteDetectionStateCallback(state);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // interfaces for callbacks
  // ---------------------------------------------------------------------------------------------

  public static interface AutoscanListener
  {
    public abstract void OnAutoscanStarted();
    public abstract void OnAutoscanFinished(final Channel[] iChannels);
    public abstract void OnAutoscanProgress(final int iProgressInPercent, final int iCurrentFrequency);
    /**
     * Asked through ShouldAbortAutoscan during a scan; returning true requests an abort.
     */
    public abstract boolean ShouldAbortAutoscan();

    public abstract void OnAutoscanFoundChannels(String[] iListOfChannels);

    public abstract void OnAutoscanError(int iErrorFromDeviceAutoScan);
  };

  /**
   * Every method gets the device as its first argument, so one listener can serve several devices.
   */
  public static interface GenericDeviceListener
  {
    public abstract void CEDeviceDataArrived(EyeTVDevice iDevice);
    public abstract void CEDeviceCommandFinished(EyeTVDevice iDevice, int iCommand, long iParam, int iCommandResult);
    public abstract void CEDeviceDidInitialize(EyeTVDevice iDevice, int iCommand, long iParam);
    public abstract void CEDeviceDidTune(EyeTVDevice iDevice, int iCommand, long iParam, boolean iLocked);
    public abstract void CEDeviceDidStartReceiving(EyeTVDevice iDevice, int iCommand, long iParam);
    public abstract void CEDeviceGotProperty(EyeTVDevice iDevice, int iCommand, long iParam, GenericDeviceProperty iProperty);
    public abstract void CEDeviceCommandProgress(EyeTVDevice iDevice, int iCommand, long iParam, double iProgress);
    public abstract void CEDeviceJSONCommandExecuted(EyeTVDevice iDevice, int iCommand, long iParam, String iJSONString);
    public abstract void CEDevicePropertyChanged(EyeTVDevice iDevice, int iPropertyId, GenericDeviceProperty iOldProperty, GenericDeviceProperty iNewProperty);
    /**
     * iProgress is the truncated overall progress and iProgressMax is always 100.
     */
    public abstract void CEDeviceInitializationStateUpdate(EyeTVDevice iDevice, int iPreviousState, int iNewState, int iProgress, int iProgressMax);
  }

  public static interface EitListener 
  {
    public abstract void OnEitNextTimeChanged();
  }

  public static interface PlayerControllerListener 
  {
    public abstract void OnPlayerControllerAbortedRecordingBecauseDiskSpaceIsLow();
    public abstract void OnPlayerControllerPlaybackPositionChanged();
    public abstract void OnPlayerControllerReportPlayEvent(int iEventID);
    public abstract void OnPlayerControllerParentalControlChanged(ParentalControl iParentalControl);
    public abstract void OnPlayerControllerEmergencyAlert(String iEmergencyAlert);
  }

  public static interface SatelliteDetectionListener 
  {
    public abstract void OnGenericDeviceSatelliteDetectionStateCallback(eCEGenericDeviceSatelliteDetectionState iState);
  }

  // ---------------------------------------------------------------------------------------------
  // Playback
  // ---------------------------------------------------------------------------------------------

  public static class PlaybackTimes
  {
    /**
     * Values are in PTS units at 90 kHz. Dump divides by 90000, so 450000 prints as 5.000 sec.
     */
    public long minimum90 = 0; // in pts
    public long maximum90 = 0; // in pts
    public long current90 = 0; // in pts

    public void Dump()
    {
      Log.d(PlaybackTimes.class.getSimpleName(), String.format("%4.3f sec (%4.3f - %4.3f)", (double)this.current90 / 90000, (double)this.minimum90 / 90000, (double)this.maximum90 / 90000));
    }
  }

  /**
   * Builds a new settings object on every call from app paths, stored settings and the screen and
   * SoC capabilities. getTranscodingProfile also calls it, only to read the max output height.
   */
  public PlayerSettings getPlayerSettings()
  {
    PlayerSettings settings = new PlayerSettings();

    settings.setBasePath(Config.getAppPath());
 
    String path;
    // Local storage uses the recording path from Config. Otherwise the path is a network URL built
    // from the FileUtil address and port and the address of the globally current device, which
    // need not be this one.
    if(Settings.Global.RecordingsLocalStorage.getValue() == true)
    {   
      path = Config.getRecordingPath ();
      settings.setRecordingPath (path);
      
       
      GlobalUtils.debug (GlobalUtils.TAG, "EyeTVDevice--RecordWapIpingPath ="+path); 
    }
    else
    {
      path = "http://"+FileUtil.ip+":"+FileUtil.port+"/smb=;:@"+ EyeTVDeviceNetwork.getAddress(Globals.getCurrentDevice())+"/pub/record";
      settings.setRecordingPath (path);
     
         
      GlobalUtils.debug (GlobalUtils.TAG, "EyeTVDevice--getPlayerSettings smbRecordPath ="+path); 
      GlobalUtils.debug (GlobalUtils.TAG, "EyeTVDevice--getPlayerSettings AppPath ="+Config.getAppPath ()); 
      
    }

    // Integer division by 1024, so a stored 4096 becomes 4.
    settings.setMaxDiskSizeMb(Settings.Global.TimeshiftBufferSize.getValue() / 1024);
    settings.setCountryCode(LocalizationUtils.convertLocaleToCountryCode(Locale.getDefault()));
    settings.setCountryCodeString(TextUtils.NoNullString(Settings.Global.LastSelectedCountry.getValue()));
    settings.setIsTablet(Config.isTabletMode());
 
    // Hardware decoding is on only when the platform offers it and the user setting allows it.
    settings.setEnableHWDecoding(Config.isHardwareDecodingAvailable() ? Settings.Global.EnableHardwareDecoding.getValue() : false);
    
    // decision is only logged. 16 is the full-HD path; otherwise bit 1 marks the 1280×1024 OTF
    // texture, bit 4 the 2048 output and bit 2 the 1280×1024 output.
    int decision = 0;
    boolean allow1080 = (Config.Soc.getCpuPerformance() == SocDetection.CpuPerformance.ExtremelyFast);
    boolean allow720 = (Config.Soc.getCpuPerformance() == SocDetection.CpuPerformance.VeryFast);
    Rect r = ScreenUtils.getAdjustedDisplaySize();
    // Both dimensions must reach the bound: HD needs at least 1280×720 and full HD at least
    // 1920×1080. For example, 1920×1200 counts as both.
    boolean isHd = (r.width() >= 1280) && (r.height() >= 720);
    boolean isFullHD = (r.width() >= 1920) && (r.height() >= 1080);
    boolean enableTc = (true == Feature.Tombea.EnableTranscoding) && (Config.Soc.getMaxH264Resolution() >= 720);
    boolean enableUpl = (Config.Soc.getUploadMode() == 3);
    boolean useOtf = Config.Soc.isOTFForcedOn();

    // An ExtremelyFast CPU on a full-HD screen gets 2048 for both the OTF texture and the output,
    // and skips the other checks.
    if(allow1080 && isFullHD)
    {
      settings.setMaxOTFTextureWidth(2048);
      settings.setMaxOTFTextureHeight(2048);

      settings.setMaxOutputWidth(2048);
      settings.setMaxOutputHeight(2048);

      decision = 16;
    }
    else
    {
      // Example: a VeryFast CPU, a 1920×1080 screen, transcoding on with a SoC max of 720, OTF
      // forced on and an upload mode other than 3. That gives an OTF texture and output of
      // 1280×1024 and decision 1 | 2 = 3.
      if(allow720 && isHd && enableTc && useOtf)
      {
        settings.setMaxOTFTextureWidth(1280);
        settings.setMaxOTFTextureHeight(1024);
        decision = 1; 
      }
      else
      {
        // When no case applies, -1 is passed for the width and height.
        settings.setMaxOTFTextureWidth(-1);
        settings.setMaxOTFTextureHeight(-1);
      }

      if(isHd && enableUpl)
      {
        // upload only SoC -> set a higher resolution
        settings.setMaxOutputWidth(2048);
        settings.setMaxOutputHeight(2048);
        decision |= 4;
      }
      else if(isHd && enableTc)
      {
        settings.setMaxOutputWidth(1280);
        settings.setMaxOutputHeight(1024);
        decision |= 2;
      }
      else
      {
        settings.setMaxOutputWidth(-1);
        settings.setMaxOutputHeight(-1);
      }
    }

    Log.i(TAG, String.format("# PLAYER # Player resolution determined with decision code %d (%dx%d, OTF %dx%d)", decision, settings.getMaxOutputWidth(), settings.getMaxOutputHeight(), settings.getMaxOTFTextureWidth(), settings.getMaxOTFTextureHeight()));
   
    return settings;
  }

  /**
   * Returns false when there is no player. Otherwise it clears any pending release and initializes
   * with fresh settings. It then sets up the processor by mode: WATCH from the device with
   * timeshift per Config, PLAYBACK from the recording, EPG from the device without timeshift. Any
   * other mode sets up no processor.
   */
  public boolean playerInit(PlayerMode mode,boolean isUseGlSurface, RecordingSWI recording)
  {
    synchronized (this.mPlayerLock)
    {
      if(this.mPlayer == null)
        return false;

      Log.i(TAG, "playerInit");

      this.mReleasePlayer = false;
      this.mPlayer.initialize(this.getPlayerSettings());

      if(PlayerMode.PLAYERMODE_WATCH == mode)
        this.mPlayer.initProcessorForDevice(Config.isTimeshiftEnabled(), mode);

      if(PlayerMode.PLAYERMODE_PLAYBACK == mode)
        this.mPlayer.initProcessorForRecording(recording);

      if(PlayerMode.PLAYERMODE_EPG == mode)
        this.mPlayer.initProcessorForDevice(false, mode);

      Rect rect = ScreenUtils.getVisibleScreenSize();

      int languageCode = LocalizationUtils.convertLocaleToLanguageCode(Locale.getDefault());

      // The TS player is sized to the visible screen, and the same language code is given for
      // audio and subtitles.
      this.mPlayer.initTsPlayer(rect.width(), rect.height(), isUseGlSurface, languageCode, languageCode);

      String cc = Settings.Global.LastSelectedCountry.getValue();

      // A two-letter country is packed into two bytes: "BR" gives ('B' << 8) | 'R' = 66 × 256 + 82
      // = 16978. Any other length gives 0.
      int code = 0;
      if(cc.length() == 2)
        code = (cc.charAt(0) << 8) | cc.charAt(1);

      this.mPlayer.setParentalControlUserRating(Settings.Global.ParentalControlEnabled.getValue(), Settings.Global.ParentalControlRatingAge.getValue(), 0, code);

      // EPG mode is set up but does not start playback.
      if(PlayerMode.PLAYERMODE_EPG != mode)
        this.mPlayer.startPlayback();

      // Audio boost is enabled only for country BR with the feature flag on.
      if (Settings.Global.LastSelectedCountry.getValue().equals("BR") && (true == Feature.BoostAudio))
        this.mPlayer.setBoostAudio (true);

      if (true == Feature.EnableAgc)
        this.mPlayer.setEnableAgc (true);
    }
    return true;
  }

  /**
   * Stops recording and playback and marks the player for release, then stops streaming. The TS
   * player and processor are released later in CEDeviceCommandFinished when StopReceiving
   * completes; the player object itself stays until destroyGenericDevice.
   */
  public void playerRelease()
  {
    Log.i(TAG, "\\ EyeTVDevice.playerRelease()");
    synchronized (this.mPlayerLock)
    {
      if(this.mPlayer != null)
      {
        this.mReleasePlayer = true;
        this.mPlayer.stopRecording();
        this.mPlayer.stopPlayback();
      }
    }

    // The player lock is released before the device lock is taken, so this method never holds
    // both.
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
        this.mGenericDevice.stopStreaming(false);
    }
    Log.i(TAG, "/ EyeTVDevice.playerRelease()");
  }
  
  
  /**
   * Tunes and waits up to timeoutMs for the TuneToChannel completion. Streaming starts only if the
   * result is zero or more. The method returns the lock flag from CEDeviceDidTune.
   */
  public boolean selectChannelSync(Channel iChannel, long timeoutMs)
  {
    this.mLocked = false;
    this.mTuneCommandFinished = false;
    // Preset to the timeout error, so a wait that expires without a completion is treated as that
    // result.
    this.mTuneCommandResult = eCEGenericDeviceResult.kCEGenericDeviceResultTimeoutError.swigValue();
    // Tunes while waiting for the tuner and without the transcoder. tuneChannel first stops
    // streaming, and this method restarts it below.
    this.tuneChannel(iChannel, true, false);
    long start = System.currentTimeMillis();
    // Polls the volatile flag in a tight loop until CEDeviceCommandFinished sets it or the time
    // runs out. A timeoutMs of 0 skips the wait entirely.
    while((System.currentTimeMillis() < (start + timeoutMs)) && (this.mTuneCommandFinished == false))
    {
    }

    // if tuning failed -> do not start streaming
    if(this.mTuneCommandResult >= 0)
      this.startStreaming();

    // Stays false if no CEDeviceDidTune arrived after the reset at the start.
    return this.mLocked;
  }

  /**
   * Returns the video profile to which the transcoder should rescale before uploading the stream to the SoC
   * @param   iChannel  the channel in question
   * @return  The name of the video profile to which the transoder should rescale. If the string is empty, no rescaling should be performed.
   */
  public String getTranscodingProfile(StoredChannelSWI iChannel)
  {
    // Returns an empty profile when the transcoding feature is off or the channel is a radio
    // channel.
    if (!Feature.Tombea.EnableTranscoding)
      return "";

    if (iChannel.isRadioChannel())
        return "";

    // A non-empty override from settings wins for every TV channel.
    String overrideProfile = Settings.Global.TranscodingProfile.getValue();
    if(overrideProfile.isEmpty() == false)
    {
      Log.i(TAG, String.format("# PLAYER # channel HD=%d H.264=%d  -> FORCED transcoder profile <%s>", iChannel.isTvChannel_Hdtv() ? 1 : 0, iChannel.isTvChannel_H264() ? 1 : 0, overrideProfile));
      return overrideProfile;
    }

    PlayerSettings ps = this.getPlayerSettings();
    // The app's H.264 limit is 0 when H.264 is unsupported, which sends HD H.264 channels into the
    // lower-resolution branches.
    int appMaxH264VerticalSize = Feature.Decoder.SupportH264 ? Feature.Decoder.SupportH264Vertical : 0;
    int appMaxMpegVerticalSize = Feature.Decoder.SupportMPEGVertical;
    int tombeaMaxH264Verticalsize = Config.Soc.getMaxH264Resolution();
    // Max output height from getPlayerSettings: 1024, 2048 or -1.
    int playerMaxH264Verticalsize = ps.getMaxOutputHeight();

    String videoProfile = "";
    // Trace: an HD H.264 channel with app 1080, SoC 720 and player output 1024 gives
    // "hd_h264_720p". With player output -1 the first test is true, and with app and SoC both at
    // 540 or more the result is "sd_h264_540p".
    if(iChannel.isTvChannel_Hdtv() == true)
    {
      // HD TV
      if(iChannel.isTvChannel_H264() == true)
      {
        // H.264
        if ((appMaxH264VerticalSize < 720) || (tombeaMaxH264Verticalsize < 720) || (playerMaxH264Verticalsize < 720))
        {
          // Below 540 on the app or SoC side, HD H.264 drops to MPEG-2 SD. HD MPEG-2 is rescaled
          // only when the app's MPEG limit is under 1080 or the SoC is under 720; otherwise the
          // profile stays empty.
          if (appMaxH264VerticalSize < 540 || tombeaMaxH264Verticalsize < 540)
          {
            // H.264/HD -> MPEG2/SD 576p
            videoProfile = "sd_mpeg2_576p";
          }
          else
          {
            // H.264/HD -> H.264/SD 540p
            videoProfile = "sd_h264_540p";
          }
        }
        else
        {
          // H.264/HD -> H.264/HD 720p
          videoProfile = "hd_h264_720p";
        }
      }
      else
      {
        // MPEG2
        if((appMaxMpegVerticalSize < 1080) || (tombeaMaxH264Verticalsize < 720))
        {
          // MPEG2/HD -> MPEG2/SD 576p
          videoProfile = "sd_mpeg2_576p";
        }
      }
    }
    else
    {
      // SD TV
      if(iChannel.isTvChannel_H264() == true)
      {
        // H.264
        if ((appMaxH264VerticalSize < 576) || (tombeaMaxH264Verticalsize < 540))
        {  // H.264/SD -> MPEG2/SD 576p
          // SD H.264 drops to MPEG-2 SD when the app is under 576 or the SoC is under 540. SD
          // MPEG-2 never gets a profile.
          videoProfile = "sd_mpeg2_576p";
        }
      }
    }

    Log.i(TAG, String.format("# PLAYER # -----------------------------------------"));
    Log.i(TAG, String.format("# PLAYER # app    max. vertical size (H264: %d/MPEG: %d)", appMaxH264VerticalSize, appMaxMpegVerticalSize));
    Log.i(TAG, String.format("# PLAYER # soc    max. vertical size (H264: %d)", tombeaMaxH264Verticalsize));
    Log.i(TAG, String.format("# PLAYER # player max. vertical size (H264: %d, OTF: %d)", playerMaxH264Verticalsize, ps.getMaxOTFTextureHeight()));
    Log.i(TAG, String.format("# PLAYER # channel HD=%d H.264=%d  -> transcoder profile <%s>", iChannel.isTvChannel_Hdtv() ? 1 : 0, iChannel.isTvChannel_H264() ? 1 : 0, videoProfile));
    Log.i(TAG, String.format("# PLAYER # -----------------------------------------"));
    return videoProfile;
  }

  /**
   * Prepares the same way as tuneChannel, stopping streaming and storing the channel, but only
   * configures the transcoder and returns that result without tuning. Returns BadParameter for
   * null and DeviceGone without a device.
   */
  public eCEGenericDeviceResult configureTranscoder(Channel iChannel, boolean iRedirectToInternalEthernet, boolean iEnableTranscoder)
  {
    if(iChannel == null)
    {
      Log.w(TAG, "tuneChannel() called with inChannel=null");
      return eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter;
    }

    this.stopStreaming();

    synchronized (this.mTunedChannelLock)
    {
      this.mTunedChannel = iChannel;
    }
    
    // The transcoder flag is forced off whenever the transcoding feature is disabled.
    if (!Feature.Tombea.EnableTranscoding) iEnableTranscoder = false;
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
      {
        StoredChannelSWI c = iChannel.getStoredChannel();
        String videoProfile=getTranscodingProfile(c);
        return this.mGenericDevice.configureTranscoder( c, iEnableTranscoder, 0, videoProfile);
      }
    }
    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }


  /**
   * Returns BadParameter for a null channel and DeviceGone without a device. Otherwise it stops
   * streaming, stores the channel for CEDeviceDidTune, configures the transcoder with the
   * channel's profile and 0, then tunes. It returns the tune result; the configure result is not
   * checked.
   */
  public eCEGenericDeviceResult tuneChannel(Channel iChannel, boolean iWaitForTuner, boolean iEnableTranscoder)
  {
    if(iChannel == null)
    {
      Log.w(TAG, "tuneChannel() called with inChannel=null");
      return eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter;
    }

    this.stopStreaming();

    synchronized (this.mTunedChannelLock)
    {
      this.mTunedChannel = iChannel;
    }

    if (!Feature.Tombea.EnableTranscoding) iEnableTranscoder = false;
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
      {
        Log.i(TAG, "eyetvdevice--tuneChannel--null != mGenericDevice");
        StoredChannelSWI c = iChannel.getStoredChannel();
        String videoProfile = getTranscodingProfile(c);
        LogUtils.debug (LogUtils.TAG,"EyeTVDevice--tunChannel  transcodingProfile= " +videoProfile);
        Log.i(TAG, "eyetvdevice--tuneChannel--transcodingProfile = "+videoProfile + ",channel = " + c + ",useTranscoder = " + iEnableTranscoder);

        this.mGenericDevice.configureTranscoder(c, iEnableTranscoder, 0, videoProfile);
        return this.mGenericDevice.tuneChannel(c, iWaitForTuner);
      }
    }
    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }

  /**
   * Same steps as tuneChannel, except that configureTranscoder receives 1 instead of 0.
   */
  public eCEGenericDeviceResult tuneChannelForHls(Channel iChannel, boolean iWaitForTuner, boolean iEnableTranscoder)
  {
    if(iChannel == null)
    {
      Log.w(TAG, "tuneChannel() called with inChannel=null");
      return eCEGenericDeviceResult.kCEGenericDeviceResultBadParameter;
    }

    this.stopStreaming();

    synchronized (this.mTunedChannelLock)
    {
      this.mTunedChannel = iChannel;

    }
    
    if (!Feature.Tombea.EnableTranscoding) iEnableTranscoder = false;
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
      {

        Log.i(TAG, "eyetvdevice--tuneChannelForHls--null != mGenericDevice");
        StoredChannelSWI c = iChannel.getStoredChannel();
        String videoProfile = getTranscodingProfile(c);
        Log.i(TAG,"eyetvdevice---------tuneChannelForHls-------useTranscoder = "+ iEnableTranscoder + ", transcodingProfile = "+ videoProfile);
        this.mGenericDevice.configureTranscoder(c, iEnableTranscoder, 1, videoProfile);
        return this.mGenericDevice.tuneChannel(c, iWaitForTuner);
      }
    }
    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }

  /**
   * Returns DeviceGone when there is no device.
   */
  public eCEGenericDeviceResult startStreaming()
  {
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
        return this.mGenericDevice.startStreaming();
    }
    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }

  public eCEGenericDeviceResult stopStreaming()
  {
    synchronized (this.mGenericDeviceLock)
    {
      if(this.mGenericDevice != null)
        return this.mGenericDevice.stopStreaming(false);
    }
    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }

  /**
   * Creates the base recordings folder, then records the globally current channel rather than
   * mTunedChannel. It takes a screenshot and saves the two preview images only when both paths are
   * non-empty. It returns OK whenever a player exists.
   */
  public eCEGenericDeviceResult startRecording()
  {
    EyeTVApp.Recordings.createRecordingsBaseFolder();

    synchronized (this.mPlayerLock)
    {
      if(this.mPlayer == null)
        return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;

      Channel channel = Globals.getCurrentChannel();
      StoredChannelSWI c = channel.getStoredChannel();
      if(c != null)
      {
        this.mPlayer.startRecording(c);
        
        // Takes mPlayerOpenGlLock while mPlayerLock is held, which matches the player-then-OpenGL
        // order used in create and destroy.
        makeScreenshot(channel);

        String imagePath192x108 = this.mPlayer.getPreviewFilePath(false);
        String imagePath384x216 = this.mPlayer.getPreviewFilePath(true);

        if((imagePath192x108.length() > 0) && (imagePath384x216.length() > 0))
          ChannelUtils.savePreview(c, imagePath192x108, imagePath384x216);
      }
    }

    return eCEGenericDeviceResult.kCEGenericDeviceResultOK;
  }
  /**
   * File name of the latest network recording start; stopNasRecording sends it again.
   */
  public String mFileName;
  /**
   * Request body of the latest start or stop. Each call builds a new object and passes it to its
   * background task through a final local.
   */
  private JSONObject mObject;
  /**
   * Sends a network recording start on a background thread. It first asks channelStatus for the
   * user list, then posts the start request with the session id of the user at ip. It returns OK
   * as soon as the task is queued, or DeviceGone when there is no player.
   */
  public eCEGenericDeviceResult startNasRecording(final String mNasUri,final String channelStatus,final String ip)
  {


    synchronized (this.mPlayerLock)
    {

      long cDate = System.currentTimeMillis();
      // Two-digit year through seconds, formatted with the default locale.
      SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
      String cTime = sdf.format(cDate);
      if(this.mPlayer == null)
        return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;

      Channel channel = Globals.getCurrentChannel();
      // The file name is the current time as yy-MM-dd-HH-mm-ss plus the channel's name.
      // stopNasRecording sends the same field, so a stop refers to the most recent start.
      mFileName = cTime + "-" + channel.getName();
      StoredChannelSWI c = channel.getStoredChannel();
      if(c != null)
      {
        mObject = new JSONObject();
        try {
          mObject.put("RecordfileName",mFileName);
          mObject.put("RecordCmd",STARTRECORDING);

          LogUtils.debug("EyeTVDevice","EyeTVDevice---startRecording---mObject= "+mObject+",mFileName= "+mFileName);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        final JSONObject startObject = mObject;
        // Both HTTP posts run on the managed thread and do not block the caller.
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
          @Override
          public void run() {

            //查询usersessionID
            JSONObject object = new JSONObject();
            String sessionId;
            try {
              // A JSON-RPC 2.0 request with id 5 that asks for the user list.
              object.put("Id", 5);
              object.put("jsonrpc", "2.0");
              object.put("method", "Tombea.GetUsers");

            } catch (JSONException e) {
              e.printStackTrace();
            }

            String channelInfo = HttpUtil.AjaxPostJSONObjectString(channelStatus, object, null);
            LogUtils.debug("EyeTVDevice","EyeTVDevice---startRecording---channelInfo= "+channelInfo+",object= "+object);
            // The session id matched to this client's ip goes with the start request.
            sessionId = getSessionId(channelInfo, ip);
            String startRecording = HttpUtil.AjaxPostJSONObjectString(mNasUri, startObject, sessionId);

            LogUtils.debug("EyeTVDevice","EyeTVDevice---startRecording---StartRecording= "+startRecording);

          }
        });
      }
    }

    return eCEGenericDeviceResult.kCEGenericDeviceResultOK;
  }


  /**
   * Shared by all instances. getSessionId sets it and stopNasRecording reuses it.
   */
  public static String sessionId;
  /**
   * Parses the reply with Gson and walks the users, keeping the session id of the last user whose
   * address equals ip. If no user matches, the static field keeps its previous value, which is
   * null if it was never set.
   */
  public  String getSessionId(String mChannelInfo,String ip){
    Gson gson = new Gson();

    ChannelStatusInfo channelStatusInfo = gson.fromJson(mChannelInfo, ChannelStatusInfo.class);
    ChannelStatusInfo.ResultBean result = channelStatusInfo.getResult();
    LogUtils.debug("EyeTVDevice","EyeTVDevice---getSessionId---channelStatusInfo = "+channelStatusInfo+",result= "+result);

    List<ChannelStatusInfo.ResultBean.UsersBean> users = result.getUsers();
    for (int i = 0; i < users.size(); i++) {
      String ipAddress = users.get(i).getIpAddress();
      if(ipAddress.equals(ip)){
        sessionId = users.get(i).getSessionId();
      }
      LogUtils.debug("EyeTVDevice","EyeTVDevice---getSessionId---ipAddress = "+ipAddress);

    }
    return sessionId;

  }

  /**
   * A native result of 0 maps to OK and any other value to OSError. Returns DeviceGone when there
   * is no player.
   */
  public eCEGenericDeviceResult stopRecording()
  {
    synchronized (this.mPlayerLock)
    {
      if(this.mPlayer != null)
      {
        int res = this.mPlayer.stopRecording();
        return (res == 0) ? eCEGenericDeviceResult.kCEGenericDeviceResultOK : eCEGenericDeviceResult.kCEGenericDeviceResultOSError;
      }
    }
    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }

  /**
   * Sends RecordCmd 2 with the name from the latest start and the static session id, on a
   * background thread. Returns OK once the task is queued, or DeviceGone when there is no player.
   */
  public eCEGenericDeviceResult stopNasRecording(final String mNasUri)
  {
    synchronized (this.mPlayerLock)
    {
      if(this.mPlayer != null)
      {
        mObject = new JSONObject();
        try {
          mObject.put("RecordfileName",mFileName);
          mObject.put("RecordCmd",STOPRECORDING);
          LogUtils.debug("EyeTVDevice","EyeTVDevice---stopNasRecording---JSONObject= "+mObject+",mFileName= "+mFileName);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        final JSONObject stopObject = mObject;
        ThreadManager.getThreadManagerInstance().threadManageExe(new Runnable() {
          @Override
          public void run() {
            String stopRecording = HttpUtil.AjaxPostJSONObjectString(mNasUri, stopObject, sessionId);
            LogUtils.debug("EyeTVDevice","EyeTVDevice---stopNasRecording---StopRecording= "+stopRecording);

          }
        });

        return eCEGenericDeviceResult.kCEGenericDeviceResultOK;
      }
    }

    return eCEGenericDeviceResult.kCEGenericDeviceResultDeviceGone;
  }

  /**
   * The drawing and surface methods lock only mPlayerOpenGlLock, so rendering does not wait for
   * playback calls that hold mPlayerLock.
   */
  public void startDrawingThread(double dFrameRate)
  {
    synchronized (this.mPlayerOpenGlLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.startDrawingThread(dFrameRate);
    }
  }

  public void stopDrawingThread()
  {
    synchronized (this.mPlayerOpenGlLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.stopDrawingThread();
    }
  }

  public boolean linkSurface(int kClientSurfaceID, boolean bShowFrameNumberOnScreen, Object pNativeWindowSurface, boolean bRecreateAllSurfacesPlease, int vid_Width, int vid_Height)
  {
    synchronized (this.mPlayerOpenGlLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.linkSurface(kClientSurfaceID, bShowFrameNumberOnScreen, pNativeWindowSurface, bRecreateAllSurfacesPlease, vid_Width, vid_Height);
    }
    return false;
  }

  public int getIDOfFrameThatWouldBeDrawn()
  {
    synchronized (this.mPlayerOpenGlLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getIDOfFrameThatWouldBeDrawn();
    }
    // -4 is returned when there is no player, as in the next method.
    return -4;
  }

  public int getDrawingThreadsLastValidFrameID()
  {
    synchronized (this.mPlayerOpenGlLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getDrawingThreadsLastValidFrameID();
    }
    return -4;
  }

  public boolean makeScreenshot(Channel iChannel)
  {
    synchronized (this.mPlayerOpenGlLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.makeScreenshot(iChannel.getStoredChannel());
    }
    return false;
  }

  /**
   * A null argument is ignored. Without a player, the fields keep their previous values.
   */
  public void playerGetPlaybackTimes(PlaybackTimes iPlaybackTimes)
  {
    if(iPlaybackTimes == null)
      return;

    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
      {
        iPlaybackTimes.minimum90 = this.mPlayer.getMinimumPlaybackTime();
        iPlaybackTimes.maximum90 = this.mPlayer.getMaximumPlaybackTime();
        iPlaybackTimes.current90 = this.mPlayer.getCurrentPlaybackTime();
      }
    }
  }

  public long playerGetStreamCurrentTime(){
    synchronized (mPlayerLock){
      if (this.mPlayer != null){
        return this.mPlayer.getStreamCurrentTime();
      }
    }
    // Returns 0 when there is no player.
    return (long)0;
  }
  public void playerSetTrickPlayMode(int iMode, long iSpeedNumber)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setTrickPlayMode(iMode, iSpeedNumber);
    }
  }

  public void playerSetPaused(boolean iPaused)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setPaused(iPaused);
    }
  }

  public boolean playerIsPaused()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.isPaused();
    }
    // Reported as paused when there is no player.
    return true;
  }

  public boolean playerIsRecording()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.isRecording();
    }
    return false;
  }

  public boolean playerIsRecordingInProgress()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.isRecordingInProgress();
    }
    return false;
  }

  public void playerJumpToLive()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.jumpToLive();
    }
  }

  public void playerSetCoverZoomAllowed(boolean iEnabled)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setCoverZoomAllowed(iEnabled);
    }
  }

  public void playerSetZoomType(int iZoomType, boolean iAnimated)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setZoomType(iZoomType, iAnimated);
    }
  }

  public int playerGetZoomType()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getZoomType();
    }
    // Defaults to the black-bars zoom type when there is no player.
    return CTSPlayerZoomType.kZoomTypeBlackBars.swigValue();
  }

  public int[] playerGetCountOfAvailableZoomTypes()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getCountOfAvailableZoomTypes();
    }
    // Returns null when there is no player, like the PID list getters below.
    return null;
  }

  public boolean playerAdvanceToNextZoomAnimated(boolean iAnimated)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.advanceToNextZoomAnimated(iAnimated);
    }
    return false;
  }

  public PMTPIDInfoList playerGetAudioPIDInfoList()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getAudioPIDInfoList();
    }
    return null;
  }

  public int playerGetAudioIndex()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getAudioIndex();
    }
    // Index 0 is returned when there is no player, as for the subtitle index.
    return 0;
  }

  public void playerSetAudioIndex(int iIndex)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setAudioIndex(iIndex);
    }
  }

  public void playerSetPreferredAudioLanguage(int iLanguageCode)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setPreferredAudioLanguage(iLanguageCode);
    }
   }

  public PMTPIDInfoList playerGetSubtitlePIDInfoList()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getSubtitlePIDInfoList();
    }
    return null;
  }

  public int playerGetSubtitleIndex()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        return this.mPlayer.getSubtitleIndex();
    }
    return 0;
  }

  public void playerSetSubtitleIndex(int iSubtitleIndex)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setSubtitleIndex(iSubtitleIndex);
    }
  }

  public void playerSetPreferredSubtitleLanguage(int iLanguageCode)
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.setPreferredSubtitleLanguage(iLanguageCode);
    }
  }

  public void playerGetInformation(CTSPlayerInformation iInformations)
  {
    synchronized (mPlayerLock)
    {
      // Fills the caller's object in place; it is left untouched when there is no player.
      if(this.mPlayer != null)
        this.mPlayer.getInformation(iInformations);
    }
  }

  public void playerDrawSubtitle()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.drawSubtitle();
    }
  }

  public void playerDisableSubtitle()
  {
    synchronized (mPlayerLock)
    {
      if(this.mPlayer != null)
        this.mPlayer.disableSubtitle();
    }
  }

	public void playerSetClosedCaptionHidden (boolean iClosedCaptionHidden)
  {
    synchronized (mPlayerLock)
    {
      if (this.mPlayer != null)
        this.mPlayer.setClosedCaptionHidden (iClosedCaptionHidden);
    }
  }

  // ---------------------------------------------------------------------------------------------
  // USB callbacks (default implementations)
  // ---------------------------------------------------------------------------------------------

  @Override
  public int OnBulkTransfer(int endPointIndex, int packetSize, ByteBuffer dataBuffer, int endPointType, int endPointAttributes)
  {
    // Default answers for the native USB hooks: -1 here and in OnControlTransfer, a null request,
    // false for queueing and 0 for every endpoint query. A device type that moves data over USB
    // has to override them.
    return -1;
  }


  @Override
  public int OnControlTransfer(int requestType, int request, int value, int index, ByteBuffer dataBuffer, int packetSize, int timeoutMS)  
  {
    return -1; 
  }

  @Override
  public UsbRequest OnCreateUsbRequest(int endPointIndex) 
  {
    return null;
  }


  @Override
  public boolean OnQueueBuffer(int endPointIndex, ByteBuffer dataBuffer, int packetSize)
  {
    return false;
  }

  @Override
  public int OnGetEndPointAddress(int endPointIndex)
  {
    return 0;
  }

  @Override
  public int OnGetEndPointAttributes(int endPointIndex)
  {
      return 0;
   }

  @Override
  public int OnGetEndPointInterval(int endPointIndex)
  {
    return 0;
  }

  @Override
  public int OnGetEndPointMaxPacketSize(int endPointIndex)
  {
    return 0;
  }
}
