/*
 * Static configuration hub for the app and its native portable library. initInternals sets the
 * storage paths and detects features and hardware. getGlobalSettings then assembles a cached
 * GlobalSettings from those paths, the Feature flags, SoC detection and audio values read through
 * reflection. initPortableLib hands those settings to a new GeneralSWI instance, which the
 * pass-through methods below use. Because of this, initInternals must run before the first
 * getGlobalSettings call, and initPortableLib must run before any method that uses mPortableLib.
 */
package com.britevan.eyetv;

import android.opengl.GLES20;
import android.os.Build;

import com.britevan.eyetv.portablelib.swig.DyleSettings;
import com.britevan.eyetv.portablelib.swig.GeneralSWI;
import com.britevan.eyetv.portablelib.swig.GlobalSettings;
import com.britevan.eyetv.portablelib.swig.TombeaSettings;
import com.britevan.eyetv.settings.Settings;
import com.britevan.eyetv.utils.ActivityUtils;
import com.britevan.eyetv.utils.ApiLevel;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.StorageUtils;
import com.britevan.eyetv.utils.SystemUtils;
import com.britevan.eyetv.utils.TextUtils;

import java.io.File;
import java.lang.reflect.Method;

public class Config {

	public final static String Broadway2v1 = "Broadway2v1";
	public final static String netstream1xv2 = "netstream1xv2";
	public final static String HD = "hd_h264_720p";
	public final static String SD = "sd_h264_576p";
	public final static String HHD = "hd_h264_1080p";
	public final static String HD_AMAZON = "hd_h264_720p_amazon";
	public final static String SD_AMAZON = "sd_h264_576p_amazon";
	public final static String HDP_AMAZON = "hd_h264_1080p_amazon";
	
	public final static int TUNE_TIMEOUT_NO_LOCK = 7000;

	public final static String RECORDING_IN_PROGRESS_FILE_PREFIX = "_#_";

	public static final int EPG_DB_MAX_QUERIES = 20;
	public static final int EPG_CACHE_MAX_QUERIES = 100;
	public static final int EPG_DB_CHANNEL_PREFETCH_ITEMS = 15;
	/**
	 * The minimum is also the threshold isTimeshiftEnabled compares the stored buffer size
	 * against.
	 */
	public static final int TIMESHIFT_FILESIZE_MINIMUM = 30720;
	public static final int TIMESHIFT_FILESIZE_MAXIMUM = 1607680;
	public static final int TIMESHIFT_FILESIZE_DEFAULT = 1607680;
	public static final int RECORDING_PREVIEW_THUMBNAIL_WIDTH = 100;
	public static final int RECORDING_PREVIEW_DETAILS_WIDTH = 300;
	
	public static final int SKIP_FORWARD_SECONDS = 30;
	/**
	 * Negative so it can be used directly as a backward offset.
	 */
	public static final int SKIP_BACKWARD_SECONDS = -30;

	public static final String PATH_NAME_CHANNEL_SORT = "channelsort";
	public static final String PATH_NAME_RESOURCES = "resources";
	public static final String PATH_NAME_TOMBEA_FIRMWARE = "firmware";
	public static final String PATH_NAME_SIANO_USB_FIRMWARE = "sms";
	public static final String PATH_NAME_SIANO_MERON_FIRMWARE = "firmware";


	public static final String ROBOTO_LIGHT_FONT = "roboto_light.ttf";
	public static final String HEISEI_KAKU_ARIB_FONT = "heiseikakuarib.ttf";

	public static final int INITIAL_SCAN_SPEED = 2;


	/**
	 * The paths must be set before getGlobalSettings first runs, because that call copies them
	 * into the cached settings and never refreshes them. The resources path is the app path plus
	 * separator plus "resources".
	 */
	public static void initInternals() {
		mAppPath = StorageUtils.getAppStoragePath();
		mAppResourcesPath = mAppPath + File.separator + PATH_NAME_RESOURCES;
		mRecordingPath = StorageUtils.getRecordingPath();
		mTabletMode = ScreenUtils.isTablet();

		Feature.initialize();
		Soc.detectSystem();
	}

	/**
	 * Returns null when the class is absent, so the lookups below can be chained without checks.
	 */
	private static Class<?> tryClassForName(String name) {
		Class<?> result = null;

		try {
			result = Class.forName(name);
		} catch (ClassNotFoundException e) {
		}

		return result;
	}

	/**
	 * A null class makes getDeclaredMethod throw a NullPointerException, which is caught, so a
	 * missing class yields a null method.
	 */
	private static Method tryGetMethod(Class<?> c, String methodName, Class<?>... parameterTypes) {
		Method result = null;

		try {
			result = c.getDeclaredMethod(methodName, parameterTypes);
		} catch (Exception e) {
		}

		return result;
	}
	@SuppressWarnings("unchecked")
	private static <T> T tryInvoke(Method method, Object ptr, Object ... args) {
		T result = null;

		try	{
			result = (T) method.invoke(ptr, args);
		} catch (Exception e) {
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	private static <T> T tryInvokeWithDefaultResult(T defaultValue, Method method, Object ptr, Object ... args) {
		T result = defaultValue;

		try	{
			result = (T) method.invoke(ptr, args);
		} catch (Exception e) {
		}

		return result;
	}

	private static String getSystemProperty(String key) {
		Method getMethod = tryGetMethod(tryClassForName("android.os.SystemProperties"), "get", String.class);
		return tryInvoke(getMethod, null, key);
	}

	/**
	 * Reads a hidden AudioSystem value through reflection and gives -1 when it cannot be reached;
	 * the two methods below follow the same pattern.
	 */
	private static int getNativeSampleRate() {
		Method getPrimaryOutputSamplingRate = tryGetMethod(tryClassForName("android.media.AudioSystem"), "getPrimaryOutputSamplingRate");
		return tryInvokeWithDefaultResult(-1, getPrimaryOutputSamplingRate, null).intValue();
	}

	private static int getNativeFramesPerBuffer() {
		Method getPrimaryOutputFrameCount = tryGetMethod(tryClassForName("android.media.AudioSystem"), "getPrimaryOutputFrameCount");
		return tryInvokeWithDefaultResult(-1, getPrimaryOutputFrameCount, null).intValue();
	}

	private static int getNativeOutputLatency(int stream) {
		Method getOutputLatency = tryGetMethod(tryClassForName("android.media.AudioSystem"), "getOutputLatency", int.class);
		return tryInvokeWithDefaultResult(-1, getOutputLatency, null, stream).intValue();
	}

	/**
	 * Built on the first call and cached. Feature, Soc and path values read at that moment stay
	 * frozen for later callers and for initPortableLib.
	 */
	public static GlobalSettings getGlobalSettings() {
		if (mSettings == null) {
			mSettings = new GlobalSettings();

			String appLabel = TextUtils.getStringFromResourceId(R.string.app_name, "Unknown App Name");
			appLabel += " ";
			appLabel += ActivityUtils.getAppVersion();

			mSettings.setAppLabelAndVersion(appLabel);
			mSettings.setConfigurationFolderPath(mAppPath);
			mSettings.setDumpOutputFolderPath(mAppPath);
			mSettings.setResourcesFolderPath(mAppResourcesPath);

			mSettings.setDeviceName(android.os.Build.MODEL);
			mSettings.setDeviceUUID(android.os.Build.SERIAL);

			// Example: 36194 selects RGB with 5-6-5 packing at 2 bytes per pixel, while 6407, 6408
			// and 32854 all share RGBA with unsigned bytes at 4 bytes per pixel. Any other value
			// only logs, leaving the screenshot format unset.
			int screenshotSwitch = Soc.getOpenGLOutputFormat();
			switch (screenshotSwitch) {
			case 36194:
				// GL_RGB565
				//
				Log.d(TAG, "screenshot: switch to GL_RGB565");
				mSettings.setOpenGLScreenshotFormat(GLES20.GL_RGB);
				mSettings.setOpenGLScreenshotType(GLES20.GL_UNSIGNED_SHORT_5_6_5);
				mSettings.setOpenGLScreenshotBytesPerPixel(2);
				break;

			case 6407:
				// GL_RGB
				//
			case 6408:
				// GL_RGBA
				//
			case 32854:
				// GL_RGBA4
				//
				Log.d(TAG, "screenshot: switch to GL_RGBA");
				if (6407 == Soc.getOpenGLOutputFormat() || 32854 == Soc.getOpenGLOutputFormat())
					Log.e(TAG, "screenshot: might be slow because of pixel conversions!!!");
				mSettings.setOpenGLScreenshotFormat(GLES20.GL_RGBA);
				mSettings.setOpenGLScreenshotType(GLES20.GL_UNSIGNED_BYTE);
				mSettings.setOpenGLScreenshotBytesPerPixel(4);
				break;

			default:
				Log.e(TAG, String.format("screenshot: switch to unknown to format 0x%08X", Soc.getOpenGLOutputFormat()));
				break;
			}

			// Runs before the OpenGL configuration is copied on the following line, so that copy
			// is taken after this adjustment.
			if (Feature.Tombea.EnableTranscoding)
				Soc.increaseTextureLookups();

			mSettings.setOpenGLConfiguration(Soc.getOpenGLConfiguration());
			mSettings.setLibFolderPath(StorageUtils.getLibraryPath());

			// decoder feature flags
			//
			mSettings.setSupportH264(Feature.Decoder.SupportH264);
			mSettings.setSupportMPEGHorizontal(Feature.Decoder.SupportMPEGHorizontal);
			mSettings.setSupportMPEGVertical(Feature.Decoder.SupportMPEGVertical);
			mSettings.setSupportH264Horizontal(Feature.Decoder.SupportH264Horizontal);
			mSettings.setSupportH264Vertical(Feature.Decoder.SupportH264Vertical);
			mSettings.setSupportH264HardwareMinimumVertical(Feature.Decoder.SupportH264HardwareMinimumVertical);

			// audio stuff
			mSettings.setNativeOutputSampleRate(getNativeSampleRate());
			mSettings.setNativeOutputFramesPerBuffer(getNativeFramesPerBuffer());
			mSettings.setNativeOutputLatency(getNativeOutputLatency(1));
			mSettings.setUseSampleRateConversion(true);

			// Dyle feature settings
			//
			DyleSettings dyle = new DyleSettings();
			dyle.setFeatureExpway(Feature.Dyle.ExpwayAudienceMeasurement);
			dyle.setFeatureDrm(Feature.Dyle.Drm);
			dyle.setFeatureDrmBackup(Feature.Dyle.DrmBackup);
			mSettings.setDyle(dyle);

			// Tombea feature settings
			//
			TombeaSettings tombea = new TombeaSettings();
			tombea.setFeatureEnableTranscoding(Feature.Tombea.EnableTranscoding);
			tombea.setFeaturePreferHttpStreaming(Feature.Tombea.PreferHttpStreaming);
			mSettings.setTombea(tombea);
		}

		return mSettings;
	}

	/**
	 * Each call creates a new native instance, but getGlobalSettings returns the same cached
	 * settings every time.
	 */
	public static void initPortableLib() {
		// initialize the portable lib access
		// note: this stuff should be called only once at start up
		mPortableLib = GeneralSWI.createInstance();
		GlobalSettings settings = getGlobalSettings();
		mPortableLib.initialize(settings);
	}

	/**
	 * This and the following pass-throughs dereference mPortableLib, so they require
	 * initPortableLib to have run first.
	 */
	public static String calibrateVideo(int nResourcesType, boolean bDefaultOrientation, Object context, String pszResourcesName, int nOSMinorVersion, int nOSBuildVersion) {
		return mPortableLib.calibrateVideo(nResourcesType, bDefaultOrientation, context, pszResourcesName, nOSMinorVersion, nOSBuildVersion);
	}

	public static String getCalibrationVariables() {
		return mPortableLib.getCalibrationVariables();
	}

	public static void setCalibrationVariables(String pszVariables) {
		mPortableLib.setCalibrationVariables(pszVariables);
	}

	public static boolean isHardwareDecodingAvailable() {
		return mPortableLib.isHardwareDecodingAvailable();
	}

	public static boolean isHardwareDecodingTheDefaultChoice() {
		return mPortableLib.isHardwareDecodingTheDefaultChoice();
	}

	/**
	 * The dongle check takes precedence over everything else, and the debug flag skips the CPU
	 * tests. Example: a reported speed of 800 MHz fails, while 0 or a negative speed is not
	 * rejected on speed. One core without NEON fails, but two cores without NEON pass. If USB
	 * Siano detection is enabled, USB OTG support is also required.
	 */
	public static boolean isDeviceSupported() {
		if (true == Feature.DongledToDevice)
			return Feature.isAllowedPlatform(android.os.Build.MANUFACTURER, android.os.Build.MODEL);
		
		if (true == Feature.Debug.IgnoreCPURequirements)
			return true;

		boolean neonAvailable = mPortableLib.isNEONAvailable();
		int cpuSpeed = mPortableLib.getCPUSpeedMHz();
		int cpuCount = mPortableLib.getCPUCount();
		int JavacpuCount = SystemUtils.getNumCPUCores();
		// A mismatch is only logged, and the native count is what the checks below use.
		if (cpuCount != JavacpuCount)
			Log.e("UPlatforms", String.format("CPUCountFromUPlatforms(%d) != CPUCount(%d)!!!", cpuCount, JavacpuCount));

		boolean supportByCpu = true;
		if (cpuSpeed > 0 && cpuSpeed < 1000)
			supportByCpu = false;
		if (neonAvailable == false && cpuCount == 1)
			supportByCpu = false;
		return supportByCpu && (!Feature.Device.DetectUsbSiano || SystemUtils.isUsbOtgSupported());
	}

	public static boolean advancedSettingsAvailable() {
		if (!Feature.FlatUi) {
			return false;
		}
		// Advanced settings need FlatUi and a stored value exactly equal to 2342; any other value
		// keeps them hidden.
		return Settings.Advanced.Enabled.getValue() == 2342;
	}

	public static boolean isFlatUiEnabled()	{
		return Feature.FlatUi && !Settings.Advanced.Ui_UseIOSUI.getValue();
	}

	public static GeneralSWI getPortableLib() {
		return mPortableLib;
	}

	public static String getAppPath() {
		return mAppPath;
	}

	public static String getAppResourcesPath() {
		return mAppResourcesPath;
	}

	public static String getRecordingPath() {
		return mRecordingPath;
	}

	public static boolean isTabletMode() {
		return mTabletMode;
	}

	public static boolean needsSplashScreen() {
		return mNeedsSplashScreen;
	}

	public static void setNeedsSplashScreen(boolean value) {
		mNeedsSplashScreen = value;
	}

	public static boolean useSurfaceView() {
		// A SurfaceView is used below API level 14, or whenever the detected surface type equals
		// 1.
		return true == ApiLevel.isBelow(14) || 1 == Config.Soc.getSurfaceType();
	}

	public static boolean isTimeshiftEnabled()	{
		// Example: a stored buffer size of 20000 is below the 30720 minimum, so timeshift is
		// reported as disabled even when the feature is on.
		return Feature.Timeshift && Settings.Global.TimeshiftBufferSize.getValue() >= Config.TIMESHIFT_FILESIZE_MINIMUM;
	}

	/**
	 * Created when the class loads; its detection only runs later, when initInternals calls
	 * detectSystem.
	 */
	public static SocDetection Soc = new SocDetection();

	protected static GeneralSWI mPortableLib;

	/**
	 * These paths stay "" until initInternals runs.
	 */
	protected static String mRecordingPath = "";

	protected static String mAppPath = "";

	protected static String mAppResourcesPath = "";

	protected static boolean mTabletMode;

	/**
	 * Null until the first getGlobalSettings call builds it.
	 */
	protected static GlobalSettings mSettings;

	/**
	 * Starts true, so a splash screen is shown unless something calls setNeedsSplashScreen(false).
	 */
	protected static boolean mNeedsSplashScreen = true;

	private static final String TAG = "Config";
}
