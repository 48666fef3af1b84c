/*
 * Detects and builds a playback device that reads recorded transponder files from disk instead of
 * a tuner. getDevice scans the app's transponder directory and then an external-storage one,
 * trying each template in table order, and the first template whose file pattern matches fixes
 * both the tuner type and the directory. It drops a .nomedia file there and returns a device, or
 * null when nothing matches. When the device is later initialized, the same static template table
 * is searched for its tuner type, and the matching pattern and pull-in range are handed to the
 * generic device to create the file device.
 */
package com.britevan.eyetv.devices;

import com.britevan.eyetv.Config;
import com.britevan.eyetv.Log;
import com.britevan.eyetv.devices.base.EyeTVDevice;
import com.britevan.eyetv.portablelib.swig.tCEGEnericDeviceTunerType;
import com.britevan.eyetv.utils.StorageUtils;
import com.britevan.eyetv.utils.TextUtils;

import java.io.File;
import java.util.Scanner;

public class EyeTVDeviceFile extends EyeTVDevice
{
    private static final String TAG = "EyeTVDeviceFile";
    
    public static final int FILEDEVICE_PULLINRANGE = 250;
    public static final String FILEDEVICE_TRANSPONDER_PATH = "Transponder";
    public static final String NAME = "File Player Device";

    /**
     * Pairs a file-name pattern, where %d marks the numeric part, with the tuner-type value passed
     * to the native layer.
     */
    static class FileDeviceTunerTemplate {
        protected String mTemplate;
        protected int mTunerType;
        
        protected FileDeviceTunerTemplate( String template, int tunerType ) {
            mTemplate = template;
            mTunerType = tunerType;
        }
    }

    /**
     * Order matters: getDevice stops at the first template with matching files, so if both T_ and
     * S_ files exist, DVB-T wins. Only the M_ template carries an extension, which changes how
     * matching works.
     */
    protected static FileDeviceTunerTemplate[] mTemplates = {
        new FileDeviceTunerTemplate( "T_%d", tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBT.swigValue() ),
        new FileDeviceTunerTemplate( "S_%d", tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeDVBS.swigValue() ),
        new FileDeviceTunerTemplate( "M_%d.pcap", tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeATSC.swigValue() ),
        new FileDeviceTunerTemplate( "I_%d", tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeISDBT.swigValue() ),
        new FileDeviceTunerTemplate( "m_%d", tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeCMMB.swigValue() )
    };

    protected String mTransponderPath = "";
    protected int mTransponderTunerType = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeNone.swigValue();

    public EyeTVDeviceFile( String transponderPath, int tunerType ) {
        super( DeviceType.FILESTREAM, ConnectionType.STATIC, NAME );
        mTransponderPath = TextUtils.NoNullString( transponderPath );
        mTransponderTunerType = tunerType;
    }
    
    @Override
    protected void initializeGenericDevice() {
        super.initializeGenericDevice();
        // Stays -1 when no template has this tuner type, for example
        // kCEGEnericDeviceTunerTypeNone, and then no file device is created.
        int tunerIndex = -1;
        for (int i = 0 ; i < mTemplates.length ; i++)
            if ( mTemplates[i].mTunerType == mTransponderTunerType) {
                tunerIndex = i;
                break;
            }
        // no template for this tuner type: nothing to create
        if ( tunerIndex < 0 )
            return;
        // The base initialization may leave mGenericDevice null, in which case nothing is created.
        if ( mGenericDevice != null )
            mGenericDevice.createFileDevice( mTransponderPath, mTemplates[tunerIndex].mTemplate, FILEDEVICE_PULLINRANGE, mTransponderTunerType );
    }
    
    public static EyeTVDevice getDevice() {
        String transponderPath = EyeTVDeviceFile.getTransponderPath();
        String altTransponderPath = EyeTVDeviceFile.getAlternativeTransponderPath();
        Log.d(TAG, "transponder files expected to be in: "+transponderPath+" (default location)");
        Log.d(TAG, "transponder files expected to be in: "+altTransponderPath+" (alternative location)");
        int tunerType = tCEGEnericDeviceTunerType.kCEGEnericDeviceTunerTypeNone.swigValue();
        
        boolean transponderFilesFound = false;
        // For each template the default directory is checked before the alternative one, so the
        // default wins when both hold matching files. tunerType is assigned before the check, but
        // it is only used once a match has been found.
        for (int i = 0 ; i < mTemplates.length ; i++) {
            tunerType = mTemplates[i].mTunerType;
            transponderFilesFound = TransponderFilesPresentAtLocation(transponderPath, mTemplates[i].mTemplate);
            if (true == transponderFilesFound) {
                break;
            }
            if (true == TransponderFilesPresentAtLocation(altTransponderPath, mTemplates[i].mTemplate)) {
                transponderFilesFound = true;
                transponderPath = altTransponderPath;
                break;
            }
        }
                
        if (true == transponderFilesFound) {
            Log.d(TAG, "found transponder files. Enable FileDevice. Location: "+transponderPath);
            // A .nomedia file tells Android's media scanner to skip the directory, so the
            // transponder files are not indexed as media.
            File nomedia = new File(transponderPath + "/.nomedia");
            if (!nomedia.exists()) {
                // A failure to create the marker is ignored; the device is returned either way.
                try {
                    nomedia.createNewFile();
                } catch (Exception e) {
                }
            }
            return new EyeTVDeviceFile(transponderPath, tunerType);
        } else {
            return null;
        }
    }
    
    protected static String getTransponderPath() {
        return Config.getAppPath() + File.separator + EyeTVDeviceFile.FILEDEVICE_TRANSPONDER_PATH;
    }

    protected static String getAlternativeTransponderPath() {
        return StorageUtils.getExternalStoragePath() + File.separator + EyeTVDeviceFile.FILEDEVICE_TRANSPONDER_PATH;
    }

    /**
     * Returns the text from the last dot onward, including the dot: "M_%d.pcap" gives ".pcap",
     * "T_%d" gives "". Used on both templates and real file names.
     */
    static String getExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex>=0) {
            return fileName.substring(dotIndex,fileName.length());
        } else {
            return "";
        }
    }
    
    /**
     * Reports whether the directory holds at least one file whose numeric part after the template
     * prefix exceeds 1000000. Example with "T_%d": the wildcard becomes "T_*", which is used as a
     * Scanner delimiter regex. For the file "T_474000000" the delimiter consumes "T_" and the next
     * token 474000000 passes. A file "S_123" yields the token "S_123", which is not a long, so it
     * does not match.
     */
    protected static boolean TransponderFilesPresentAtLocation(String transponderPath, String template) {
        String extension = getExtension(template);
        String wildcardfileName;
        wildcardfileName = template.replaceAll("%d","*");
        Scanner scanner;
        File dir = new File(transponderPath);
        
        // dir.list() returns null when the path is not a readable directory; the loop is then
        // skipped and false is returned.
        String transponderFiles[] = dir.list();
        if (transponderFiles != null)
            for( int index = 0 ; index < transponderFiles.length ; index++ ) {
                String fileName = transponderFiles[index];
                // For templates with an extension, only files with exactly that extension are
                // considered, and the extension is stripped from both names before matching. For
                // example, "M_12345678.pcap" becomes "M_12345678" and the wildcard becomes "M_*".
                if (extension!=null && extension.length()>0) {
                    if (extension.equals(getExtension(fileName))) {
                        fileName = fileName.replace(extension,"");
                        wildcardfileName = wildcardfileName.replace(extension,"");
                    } else {
                        continue;
                    }
                }
                scanner = new Scanner(fileName);
                scanner.useDelimiter(wildcardfileName);
                // The first token must parse as a long and be greater than 1000000. "T_999"
                // therefore fails, and the next file is tried.
                if ((scanner.hasNextLong()) && (scanner.nextLong()>1000000)) {
                    scanner.close();
                    return true;
                }
                scanner.close();
            }
        Log.d(TAG, "transponder files not found in "+transponderPath);
        return false;
    }
    
}
