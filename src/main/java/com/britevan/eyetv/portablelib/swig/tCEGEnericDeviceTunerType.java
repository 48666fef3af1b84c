package com.britevan.eyetv.portablelib.swig;

/**
 * Tuner types as bit flags (None is 0), so they can be AND-ed with the TunerTypes property.
 */
public final class tCEGEnericDeviceTunerType {
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeNone = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeNone", 0);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBT = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBT", 1);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBT2 = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBT2", 2);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBS = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBS", 4);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDVBC = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDVBC", 8);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeATSC = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeATSC", 16);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeISDBT = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeISDBT", 32);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeCMMB = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeCMMB", 64);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeDAB = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeDAB", 128);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeVCN = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeVCN", 256);
  public final static tCEGEnericDeviceTunerType kCEGEnericDeviceTunerTypeJSON = new tCEGEnericDeviceTunerType("kCEGEnericDeviceTunerTypeJSON", 512);

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the single instance for a value, so callers may compare with ==. Unknown values throw
   * IllegalArgumentException.
   */
  public static tCEGEnericDeviceTunerType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + tCEGEnericDeviceTunerType.class + " with value " + swigValue);
  }

  private tCEGEnericDeviceTunerType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  private static tCEGEnericDeviceTunerType[] swigValues = { kCEGEnericDeviceTunerTypeNone, kCEGEnericDeviceTunerTypeDVBT, kCEGEnericDeviceTunerTypeDVBT2, kCEGEnericDeviceTunerTypeDVBS, kCEGEnericDeviceTunerTypeDVBC, kCEGEnericDeviceTunerTypeATSC, kCEGEnericDeviceTunerTypeISDBT, kCEGEnericDeviceTunerTypeCMMB, kCEGEnericDeviceTunerTypeDAB, kCEGEnericDeviceTunerTypeVCN, kCEGEnericDeviceTunerTypeJSON };
  private final int swigValue;
  private final String swigName;
}
