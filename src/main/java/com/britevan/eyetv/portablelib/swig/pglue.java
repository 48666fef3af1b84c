package com.britevan.eyetv.portablelib.swig;

/**
 * Constants of the native module. Property ids are four-character codes packed big-endian, the
 * same value GenericDeviceProperty.convertIdToInt gives for the "ID" field of a property's JSON.
 */
public class pglue {
  public final static int kCEGenericDevicePropertyActivateCountryCode = ('a' << 24) | ('c' << 16) | ('t' << 8) | 'c';
  public final static int kCEGenericDevicePropertyAutoShutdownTimeout = ('a' << 24) | ('s' << 16) | ('d' << 8) | 't';
  public final static int kCEGenericDevicePropertyBatteryLevel = ('b' << 24) | ('a' << 16) | ('t' << 8) | 'l';
  public final static int kCEGenericDevicePropertyBatteryLevelResolution = ('b' << 24) | ('a' << 16) | ('t' << 8) | 'r';
  public final static int kCEGenericDevicePropertyChargingState = ('c' << 24) | ('h' << 16) | ('s' << 8) | 't';
  public final static int kCEGenericDevicePropertyContentProtection = ('c' << 24) | ('p' << 16) | ('r' << 8) | 't';
  public final static int kCEGenericDevicePropertyCountryChangeWaitTime = ('c' << 24) | ('c' << 16) | ('w' << 8) | 't';
  public final static int kCEGenericDevicePropertyCurrentFavorite = ('c' << 24) | ('f' << 16) | ('a' << 8) | 'v';
  public final static int kCEGenericDevicePropertyDeviceID = ('d' << 24) | ('v' << 16) | ('i' << 8) | 'd';
  public final static int kCEGenericDevicePropertyDeviceName = ('d' << 24) | ('v' << 16) | ('n' << 8) | 'm';
  public final static int kCEGenericDevicePropertyDiseqC = ('d' << 24) | ('s' << 16) | ('q' << 8) | 'c';
  public final static int kCEGenericDevicePropertyFactoryReset = ('f' << 24) | ('r' << 16) | ('s' << 8) | 't';
  public final static int kCEGenericDevicePropertyFirmwareFileUpload = ('f' << 24) | ('w' << 16) | ('f' << 8) | 'u';
  public final static int kCEGenericDevicePropertyFirmwareFileUploadEstimatedDuration = ('f' << 24) | ('w' << 16) | ('f' << 8) | 'd';
  public final static int kCEGenericDevicePropertyFirmwareName = ('f' << 24) | ('w' << 16) | ('n' << 8) | 'm';
  public final static int kCEGenericDevicePropertyInUseInformation = ('i' << 24) | ('n' << 16) | ('u' << 8) | 's';
  public final static int kCEGenericDevicePropertyLNBConfiguration = ('l' << 24) | ('n' << 16) | ('b' << 8) | 'c';
  public final static int kCEGenericDevicePropertyMacAddress = ('m' << 24) | ('a' << 16) | ('c' << 8) | 'a';
  public final static int kCEGenericDevicePropertyMaxFrontendNumber = ('m' << 24) | ('x' << 16) | ('f' << 8) | 'e';
  public final static int kCEGenericDevicePropertyNeedsRestart = ('n' << 24) | ('r' << 16) | ('s' << 8) | 't';
  public final static int kCEGenericDevicePropertyRemoteChannelList = ('r' << 24) | ('c' << 16) | ('h' << 8) | 'l';
  public final static int kCEGenericDevicePropertyRemoteFavoriteList = ('r' << 24) | ('f' << 16) | ('v' << 8) | 'l';
  public final static int kCEGenericDevicePropertySavePersistentProperties = ('s' << 24) | ('v' << 16) | ('p' << 8) | 'p';
  public final static int kCEGenericDevicePropertySerial = ('s' << 24) | ('e' << 16) | ('r' << 8) | 'l';
  public final static int kCEGenericDevicePropertySignalLocked = ('s' << 24) | ('l' << 16) | ('c' << 8) | 'k';
  public final static int kCEGenericDevicePropertySignalQuality = ('s' << 24) | ('q' << 16) | ('a' << 8) | 'l';
  public final static int kCEGenericDevicePropertySteal = ('s' << 24) | ('t' << 16) | ('e' << 8) | 'l';
  public final static int kCEGenericDevicePropertyStreamingActive = ('s' << 24) | ('t' << 16) | ('a' << 8) | 'c';
  public final static int kCEGenericDevicePropertyTranscodingParams = ('t' << 24) | ('r' << 16) | ('c' << 8) | 'p';
  public final static int kCEGenericDevicePropertyTunerTypes = ('t' << 24) | ('u' << 16) | ('n' << 8) | 't';

  public final static int kCEGenericDevicePropertyType_Unknown = 0;
  public final static int kCEGenericDevicePropertyType_Scalar = 1;
  public final static int kCEGenericDevicePropertyType_Double = 2;
  public final static int kCEGenericDevicePropertyType_String = 3;
  public final static int kCEGenericDevicePropertyType_JSON = 4;
  public final static int kCEGenericDevicePropertyType_Other = 5;

  public final static int kCEGenericDevicePropertyFlags_Writable = 1;

  public final static int kCEGenericDeviceEquipmentControlTypeNotUsed = 0;
  public final static int kCEGenericDeviceEquipmentControlTypeDiSEqC = 1;
  public final static int kCEGenericDeviceEquipmentControlTypeQuattro = 2;
  public final static int kCEGenericDeviceEquipmentControlTypeUnicable = 3;

  public final static int kCEGEnericDeviceContentProtectionNone = 0;
  public final static int kCEGEnericDeviceContentProtectionPlaybackNotAllowed = 1;
  public final static int kCEGEnericDeviceContentProtectionSubscriptionNeeded = 2;
  public final static int kCEGEnericDeviceContentProtectionSubscribed = 4;

  public final static int kEpgStoreEntryColor_Default = 0;
  public final static int kEpgStoreEntryColor_Movie = 1;
  public final static int kEpgStoreEntryColor_News = 2;
  public final static int kEpgStoreEntryColor_Show = 3;
  public final static int kEpgStoreEntryColor_Sport = 4;
  public final static int kEpgStoreEntryColor_Children = 5;
  public final static int kEpgStoreEntryColor_Music = 6;
  public final static int kEpgStoreEntryColor_Documentary = 7;
  public final static int kEpgStoreEntryColor_Series = 8;

  public final static String CEGENERICDEVICE_JSONCOMMAND = "command";
  public final static String CEGENERICDEVICE_JSONCOMMAND_JSONRPC = "jsonrpc";

  public final static String Method_TombeaGetNetworkConfiguration = "Tombea.GetNetworkConfiguration";
  public final static String Method_TombeaSetNetworkConfiguration = "Tombea.SetNetworkConfiguration";
  public final static String Method_TombeaGetTranscodingProfile = "Tombea.GetTranscodingProfile";
  public final static String Method_TombeaGetTranscodingProfiles = "Tombea.GetTranscodingProfiles";

  public final static String Param_Tombea_Method = "method";
  public final static String Param_Tombea_Params = "params";
  public final static String Param_Tombea_Response_Result = "result";
  public final static String Param_Tombea_Network = "Network";
  public final static String Param_Tombea_NetworkConfiguration = "Configuration";
  public final static String Param_Tombea_NetworkConfiguration_DHCP = "DHCP";
  public final static String Param_Tombea_NetworkConfiguration_Static = "Static";
  public final static String Param_Tombea_IPAddress = "IPAddress";
  public final static String Param_Tombea_NetworkMask = "NetworkMask";
  public final static String Param_Tombea_GatewayAddress = "GatewayAddress";
  public final static String Param_Tombea_Nameserver1Address = "Nameserver1Address";
  public final static String Param_Tombea_Nameserver2Address = "Nameserver2Address";
  public final static String Param_Tombea_ProfileName = "ProfileName";
  public final static String Param_Tombea_ProfileNames = "ProfileNames";
  public final static String Param_Tombea_LNB_Configuration_Mode = "Mode";
  public final static String Param_Tombea_LNB_Configuration_Mode_Unconnected = "Unconnected";
  public final static String Param_Tombea_LNB_Configuration_Mode_Quad = "Quad";
  public final static String Param_Tombea_LNB_Configuration_Mode_Quattro = "Quattro";
  public final static String Param_Tombea_LNB_Configuration_Mode_Unicable = "Unicable";
  public final static String Param_Tombea_LNB_Configuration_Unicable_UserBandIndex = "UserBandIndex";
  public final static String Param_Tombea_LNB_Configuration_Unicable_FrequencyKhz = "UserBandFrequencyKhz";

  public final static String TomaCDB_JSON_Tuningspaces = "Tuningspaces";
  public final static String TomaCDB_JSON_Tunelocators = "Tunelocators";
  public final static String Param_Tunelocator_Locator_FrequencyKhz = "FrequencyKhz";
  public final static String Param_Tunelocator_Locator_SymbolrateKs = "SymbolrateKs";
  public final static String Param_Tunelocator_Locator_Modulation = "Modulation";
  public final static String Param_Tunelocator_Locator_Modulation_QAM16 = "QAM16";
  public final static String Param_Tunelocator_Locator_Modulation_QAM32 = "QAM32";
  public final static String Param_Tunelocator_Locator_Modulation_QAM64 = "QAM64";
  public final static String Param_Tunelocator_Locator_Modulation_QAM128 = "QAM128";
  public final static String Param_Tunelocator_Locator_Modulation_QAM256 = "QAM256";

  public final static String RECORDING_FILE_SUFFIX = "tvrec";
}
