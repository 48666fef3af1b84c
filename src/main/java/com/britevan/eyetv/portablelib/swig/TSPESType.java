/*
 * Maps the native elementary stream type codes 0 to 12 to fixed Java instances, so callers compare
 * with ==. swigValue() gives the code passed to native calls, and swigToEnum converts a returned
 * code back. Every code equals its position in swigValues, so known codes resolve by direct index.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * Elementary stream types of a transport stream.
 */
public final class TSPESType {
  public final static TSPESType tsPESType_Unknown = new TSPESType("tsPESType_Unknown", 0);
  public final static TSPESType tsPESType_Unsupported = new TSPESType("tsPESType_Unsupported", 1);
  public final static TSPESType tsPESType_Video = new TSPESType("tsPESType_Video", 2);
  public final static TSPESType tsPESType_H264 = new TSPESType("tsPESType_H264", 3);
  public final static TSPESType tsPESType_Audio = new TSPESType("tsPESType_Audio", 4);
  public final static TSPESType tsPESType_Audio4 = new TSPESType("tsPESType_Audio4", 5);
  public final static TSPESType tsPESType_AAC = new TSPESType("tsPESType_AAC", 6);
  public final static TSPESType tsPESType_AAC_lowres = new TSPESType("tsPESType_AAC_lowres", 7);
  public final static TSPESType tsPESType_AC3 = new TSPESType("tsPESType_AC3", 8);
  public final static TSPESType tsPESType_AC3Plus = new TSPESType("tsPESType_AC3Plus", 9);
  public final static TSPESType tsPESType_DRAAudio = new TSPESType("tsPESType_DRAAudio", 10);
  public final static TSPESType tsPESType_Subtitles = new TSPESType("tsPESType_Subtitles", 11);
  public final static TSPESType tsPESType_ARIBText = new TSPESType("tsPESType_ARIBText", 12);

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
  public static TSPESType swigToEnum(int swigValue) {
    // Example: 6 passes the range test and swigValues[6] holds 6, so AAC returns without a scan;
    // 13 or -1 fail the test.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // Runs only for codes outside 0..12, because each code in that range already matched at its
    // own index; the scan then finds nothing and falls through to the throw.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TSPESType.class + " with value " + swigValue);
  }

  private TSPESType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  /**
   * Must follow the constants: static fields initialize in text order, so an array placed earlier
   * would hold nulls and swigToEnum would hit a NullPointerException.
   */
  private static TSPESType[] swigValues = { tsPESType_Unknown, tsPESType_Unsupported, tsPESType_Video, tsPESType_H264, tsPESType_Audio, tsPESType_Audio4, tsPESType_AAC, tsPESType_AAC_lowres, tsPESType_AC3, tsPESType_AC3Plus, tsPESType_DRAAudio, tsPESType_Subtitles, tsPESType_ARIBText };
  private final int swigValue;
  private final String swigName;
}
