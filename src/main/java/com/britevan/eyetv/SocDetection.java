/*
 * Chooses rendering and decoding limits for the device. It reads CPU core count, clock speed and
 * NEON support, caps the H.264 height, and then runs a fixed chain of hardware probes. The first
 * probe that matches overwrites the surface, upload, precision, texture lookup and deinterlace
 * fields set by the constructor, and the chain stops there. getOpenGLConfiguration serializes
 * those fields as "name=value" pairs joined by "@". detectSystem must be called before any getter
 * returns detected values.
 */
package com.britevan.eyetv;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.britevan.eyetv.utils.FileUtils;
import com.britevan.eyetv.utils.ScreenUtils;
import com.britevan.eyetv.utils.SystemUtils;

public class SocDetection
{
	public static final class SurfaceType
	{
		public static final int SurfaceView = 1;
		public static final int SurfaceTexture = 2;
	}

	public static final class UploadMode
	{
		public static final int Standard = 1;
		public static final int Delayed = 2;
		public static final int ExternalTex = 3;
	}

	public static final class Quality
	{
		public static final int Low = 1;
		public static final int Medium = 2;
		public static final int High = 3;
	}

	/**
	 * These integers are written verbatim as the MaxLookups value and compared against in
	 * isOTFForcedOn.
	 */
	public static final class Lookups
	{
		public static final int Low = 5;
		public static final int Medium = 7;
		public static final int High = 9;
	}

	/**
	 * These fields hold the constructor defaults until the first matching detect method in
	 * detectSystem replaces them.
	 */
	protected int mSurfaceType;
	protected int mUploadMode;
	protected int mColorConversionPrecisionLevel;
	protected int mCoordinatePrecisionLevel;
	protected int mMaxTextureLookups;
	protected int mMinimumDeintQuality;
	protected int mNumCPUCores;
	protected int mCPUSpeedMHz;
	protected boolean mNEONSupported;
	protected int mMaxH264Resolution;
	protected int mOpenGLOutputFormat;

	//----------------------------------------------------------
	// Name:SocDetection
	// Desc:Constructor
	//----------------------------------------------------------
	public SocDetection()
	{
		// The defaults are the highest quality levels; they stay in effect when no probe matches.
		mSurfaceType = SurfaceType.SurfaceView;
		mUploadMode = UploadMode.Standard;
		mColorConversionPrecisionLevel = Quality.High;
		mCoordinatePrecisionLevel = Quality.High;
		mMaxTextureLookups = Lookups.High;
		mMinimumDeintQuality = Quality.High;
		mNumCPUCores = 0;
		mCPUSpeedMHz = 0;
		mNEONSupported = false;
		mMaxH264Resolution = 720;
		mOpenGLOutputFormat = 36194;
	}

	//----------------------------------------------------------
	// Name:detectSystem
	// Desc:Detects the CPU and applies SoC specific settings.
	//----------------------------------------------------------
	public void detectSystem()
	{
		// CPU figures must be stored first, because detectMaxH264Resolution, getCpuPerformance and
		// detectLowPowerDevice read them.
		mNumCPUCores = SystemUtils.getNumCPUCores();
		mCPUSpeedMHz = SystemUtils.getCPUSpeedMHz();
		mNEONSupported = SystemUtils.isNeonSupported();
		mMaxH264Resolution = detectMaxH264Resolution();

		// The order matters because the first match wins: a single-core device with a matching
		// cpuinfo entry gets the profile from detectOMAP, not the one from detectLowPowerDevice.
		if(true == detectTegra2()){
			return;
		}
		if(true == detectOMAP()){
			return;
		}
		if(true == detectMotorolaDefy()){
			return;
		}
		if(true == detectVivanteGPU()){
			return;
		}
		if(true == detectLowPowerDevice()){
			return;
		}
	}

	protected String addIntProperty(String prop, String name, int value)
	{
		// The "@" separator is added only between entries: "" becomes "UploadMode=1", then
		// "UploadMode=1@ColorPrec=highp".
		if(prop.length() > 0){
			prop += "@";
		}

		prop += name + "=" + Integer.toString(value);

		return prop;
	}

	protected String addQualityProperty(String prop, String name, int value)
	{
		if(prop.length() > 0){
			prop += "@";
		}

		prop += name + "=";
		// A value outside Quality leaves "name=" with nothing after it.
		switch(value){
			case Quality.Low:
				prop += "lowp";
				break;
			case Quality.Medium:
				prop += "mediump";
				break;
			case Quality.High:
				prop += "highp";
				break;
			default:
				break;
		}

		return prop;
	}

	public void increaseTextureLookups()
	{
		// Only Medium is raised to High; Low is left unchanged.
		if(Lookups.Medium == mMaxTextureLookups){
			mMaxTextureLookups = Lookups.High;
		}
	}

	public String getOpenGLConfiguration()
	{
		String configParams = "";

		// Add the configuration parameters for OpenGL.
		configParams = addIntProperty(configParams, "UploadMode", mUploadMode);
		configParams = addQualityProperty(configParams, "ColorPrec", mColorConversionPrecisionLevel);
		configParams = addQualityProperty(configParams, "VaryingPrec", mCoordinatePrecisionLevel);
		configParams = addIntProperty(configParams, "MaxLookups", mMaxTextureLookups);
		configParams = addIntProperty(configParams, "DeintQuality", mMinimumDeintQuality);

		return configParams;
	}

	public Bitmap.Config getOpenGLBitmapConfig()
	{
		Bitmap.Config config = Bitmap.Config.RGB_565;

		// The format is read through Config.Soc, not from this instance. Any value not listed
		// keeps RGB_565.
		switch(Config.Soc.getOpenGLOutputFormat()){
			case 6407:
			case 6408:
			case 32854:
				config = Bitmap.Config.ARGB_8888;
				break;
			case 36194:
				config = Bitmap.Config.RGB_565;
				break;
		}

		return config;
	}

	public int getSurfaceType()
	{
		return mSurfaceType;
	}

	public int getOpenGLOutputFormat()
	{
		return mOpenGLOutputFormat;
	}

	public int getUploadMode()
	{
		return mUploadMode;
	}

	public boolean isOTFForcedOn()
	{
		// True whenever a probe lowered coordinate precision or texture lookups, for example the
		// Medium precision set by detectVivanteGPU or the Low lookups set by detectTegra2.
		return (mCoordinatePrecisionLevel < Quality.High || mMaxTextureLookups < Lookups.High);
	}

	public int getNumCPUCores()
	{
		return mNumCPUCores;
	}

	public int getCPUSpeedMHz()
	{
		return mCPUSpeedMHz;
	}

	public static enum CpuPerformance
	{
		Default,
		ExtremelyFast,
		VeryFast,
		VerySlow
	}

	public CpuPerformance getCpuPerformance()
	{
		CpuPerformance performance = CpuPerformance.Default;

		// Examples: 4 cores at 2400 MHz give ExtremelyFast, 4 cores at 1800 MHz give VeryFast, 2
		// cores at 1000 MHz give VerySlow, and 2 cores at 1500 MHz give Default unless
		// detectTegra2 matches.
		if(mNumCPUCores >= 4 && mCPUSpeedMHz >= 2200){
			performance = CpuPerformance.ExtremelyFast;
		}else if(mNumCPUCores >= 4 && mCPUSpeedMHz >= 1600){
			performance = CpuPerformance.VeryFast;
		}else if(mNumCPUCores == 1 || mCPUSpeedMHz <= 1100 || detectTegra2()){
			performance = CpuPerformance.VerySlow;
		}

		return performance;
	}
	
	public int getMaxH264Resolution()
	{
		return mMaxH264Resolution;
	}

	private int detectMaxH264Resolution()
	{
		int maxHeight = 720;
		String vendor = Build.MANUFACTURER.toLowerCase();
		String model = Build.MODEL.toLowerCase();
		String device = Build.DEVICE.toLowerCase();

		// The height starts at 720 and is lowered for specific manufacturer and model strings from
		// Build, some also gated on clock speed.
		if((vendor.equals("acer") && model.equals("a700")) || (vendor.equals("amazon") && model.equals("kftt"))){
			// Acer A700, Amazon KFTT
			maxHeight = 540;
		}else if((vendor.equals("amazon") && model.contains("kindle fire")) || (vendor.equals("archos") && model.equals("archos 80g9") && mCPUSpeedMHz <= 1200)){
			// Amazon Kindle Fire, Archos G9 80 up to 1.2 GHz
			maxHeight = 0;
		}else if((vendor.equals("archos") && model.equals("archos 101g9") && mCPUSpeedMHz <= 1500) || (vendor.equals("asus") && model.equals("nexus 7") && (device.equalsIgnoreCase("grouper") || device.equalsIgnoreCase("tilapia")))){
			// Archos G9 101, Asus Nexus 7
			maxHeight = 540;
		}

		// The performance class can only lower the height: Default caps it at 540, VerySlow at 0
		// and both fast classes at 720.
		switch(getCpuPerformance()){
			case Default:
				maxHeight = min(maxHeight, 540);
				break;
			case VerySlow:
				maxHeight = min(maxHeight, 0);
				break;
			case ExtremelyFast:
				maxHeight = min(maxHeight, 720);
				break;
			case VeryFast:
				maxHeight = min(maxHeight, 720);
				break;
			default:
				break;
		}

		boolean supportsFullHDDisplay = true;
		Rect displaySize = ScreenUtils.getAdjustedDisplaySize();
		// A display smaller than 1280x720 in either dimension caps the height at 540; a device
		// that reached 720 on a 1024x600 screen ends at 540.
		if(displaySize.width() < 1280 || displaySize.height() < 720){
			supportsFullHDDisplay = false;
		}

		if(false == supportsFullHDDisplay){
			maxHeight = min(maxHeight, 540);
		}

		return maxHeight;
	}
	protected boolean detectTegra2()
	{
		if(false == mNEONSupported){
			// This check applies only without NEON; the presence of any one of the four system
			// files is enough to match.
			if(true == FileUtils.fileExists("/sys/module/tegra2_dvfs") || true == FileUtils.fileExists("/sys/module/tegra2_emc") || true == FileUtils.fileExists("/system/lib/hw/gralloc.tegra.so") || true == FileUtils.fileExists("/system/lib/egl/libEGL_tegra.so")){
				mSurfaceType = SurfaceType.SurfaceView;
				mUploadMode = UploadMode.Standard;
				mColorConversionPrecisionLevel = Quality.Low;
				mCoordinatePrecisionLevel = Quality.High;
				mMaxTextureLookups = Lookups.Low;
				mMinimumDeintQuality = Quality.Low;

				return true;
			}
		}

		return false;
	}

	protected boolean detectVivanteGPU()
	{
		if(true == FileUtils.fileExists("/system/lib/hw/gralloc.mrvl.so")){
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Delayed;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.Medium;
			mMaxTextureLookups = Lookups.High;
			mMinimumDeintQuality = Quality.High;

			return true;
		}

		return false;
	}

	protected boolean detectOMAP()
	{
		// Return if we don't have NEON support.
		if(false == mNEONSupported){
			return false;
		}

		// Both cpuinfo matches share every setting except the upload mode, which is Standard for
		// the first string and Delayed for the second.
		if(FileUtils.fileContains("/proc/cpuinfo", "OMAP4430")){
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Standard;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.High;
			mMaxTextureLookups = Lookups.Medium;
			mMinimumDeintQuality = Quality.High;

			return true;
		}else if(FileUtils.fileContains("/proc/cpuinfo", "OMAP4460")){
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Delayed;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.High;
			mMaxTextureLookups = Lookups.Medium;
			mMinimumDeintQuality = Quality.High;

			return true;
		}

		return false;
	}

	protected boolean detectMotorolaDefy()
	{
		// The profile is chosen by a check in SystemUtils rather than by probing files.
		if(true == SystemUtils.isCyanogenModMotorolaDefy()){
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Delayed;
			mColorConversionPrecisionLevel = Quality.High;
			mCoordinatePrecisionLevel = Quality.Medium;
			mMaxTextureLookups = Lookups.High;
			mMinimumDeintQuality = Quality.High;

			return true;
		}

		return false;
	}

	protected boolean detectLowPowerDevice()
	{
		// Matches at 1000 MHz or less, or at one core or fewer, so a reported core count of 0 also
		// matches.
		if(mCPUSpeedMHz <= 1000 || mNumCPUCores <= 1){
			mSurfaceType = SurfaceType.SurfaceView;
			mUploadMode = UploadMode.Standard;
			mColorConversionPrecisionLevel = Quality.Low;
			mCoordinatePrecisionLevel = Quality.Medium;
			mMaxTextureLookups = Lookups.Low;
			mMinimumDeintQuality = Quality.Low;

			return true;
		}

		return false;
	}

	private int min(int a, int b)
	{
		return a < b ? a : b;
	}
}
