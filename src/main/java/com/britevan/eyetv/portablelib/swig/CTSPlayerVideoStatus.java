/*
 * Maps the player's video decoder status codes 0 to 3 to fixed Java instances. swigValue() gives
 * the int passed to native calls, and swigToEnum turns a returned int back into its constant. Each
 * code equals the constant's position in swigValues, so every known code resolves by direct index.
 */
package com.britevan.eyetv.portablelib.swig;

/**
 * State of the video decoder as reported in CTSPlayerInformation.
 */
public final class CTSPlayerVideoStatus {
  public final static CTSPlayerVideoStatus kCTSPlayerVideoStatus_Unknown = new CTSPlayerVideoStatus("kCTSPlayerVideoStatus_Unknown", 0);
  public final static CTSPlayerVideoStatus kCTSPlayerVideoStatus_Stopped = new CTSPlayerVideoStatus("kCTSPlayerVideoStatus_Stopped", 1);
  public final static CTSPlayerVideoStatus kCTSPlayerVideoStatus_Decoding = new CTSPlayerVideoStatus("kCTSPlayerVideoStatus_Decoding", 2);
  public final static CTSPlayerVideoStatus kCTSPlayerVideoStatus_Failed = new CTSPlayerVideoStatus("kCTSPlayerVideoStatus_Failed", 3);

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
  public static CTSPlayerVideoStatus swigToEnum(int swigValue) {
    // Example: 2 passes both range tests and swigValues[2] holds 2, so Decoding returns at once; 4
    // or -1 fail the range test and go on to the scan.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Only codes outside 0..3 reach this line, because each known code already matched at its own
    // index.
    throw new IllegalArgumentException("No enum " + CTSPlayerVideoStatus.class + " with value " + swigValue);
  }

  private CTSPlayerVideoStatus(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }

  /**
   * Must follow the constants: static fields initialize in text order, so an array placed earlier
   * would hold nulls.
   */
  private static CTSPlayerVideoStatus[] swigValues = { kCTSPlayerVideoStatus_Unknown, kCTSPlayerVideoStatus_Stopped, kCTSPlayerVideoStatus_Decoding, kCTSPlayerVideoStatus_Failed };
  private final int swigValue;
  private final String swigName;
}
