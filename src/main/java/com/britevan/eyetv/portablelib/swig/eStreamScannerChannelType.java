/*
 * Typesafe enumeration of channel types reported by the stream scanner, exchanged with native code
 * as ints through pglueJNI. Only the first constant, Unknown, reads its value from native code.
 * The remaining twenty each take the previous value plus one from the static swigNext counter as
 * the class initializes. swigValue hands the number to native calls, toString gives the constant's
 * name, and swigToEnum converts a native int back to the shared instance, so callers can compare
 * results with ==.
 */
package com.britevan.eyetv.portablelib.swig;

public final class eStreamScannerChannelType {
  /**
   * With anchor u, TV is u+1, HDTV u+8, Radio u+12 and Special u+20. Inserting a constant anywhere
   * in the list shifts every later value by one.
   */
  public final static eStreamScannerChannelType kStreamScannerChannelType_Unknown = new eStreamScannerChannelType("kStreamScannerChannelType_Unknown", pglueJNI.kStreamScannerChannelType_Unknown_get());
  public final static eStreamScannerChannelType kStreamScannerChannelType_TV = new eStreamScannerChannelType("kStreamScannerChannelType_TV");
  public final static eStreamScannerChannelType kStreamScannerChannelType_TVNVODRef = new eStreamScannerChannelType("kStreamScannerChannelType_TVNVODRef");
  public final static eStreamScannerChannelType kStreamScannerChannelType_TVNVODTime = new eStreamScannerChannelType("kStreamScannerChannelType_TVNVODTime");
  public final static eStreamScannerChannelType kStreamScannerChannelType_TVAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_TVAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_TVNVODRefAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_TVNVODRefAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_TVNVODTimeAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_TVNVODTimeAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_TVMobile = new eStreamScannerChannelType("kStreamScannerChannelType_TVMobile");
  public final static eStreamScannerChannelType kStreamScannerChannelType_HDTV = new eStreamScannerChannelType("kStreamScannerChannelType_HDTV");
  public final static eStreamScannerChannelType kStreamScannerChannelType_HDTVAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_HDTVAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_HDTVNVODRefAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_HDTVNVODRefAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_HDTVNVODTimeAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_HDTVNVODTimeAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_Radio = new eStreamScannerChannelType("kStreamScannerChannelType_Radio");
  public final static eStreamScannerChannelType kStreamScannerChannelType_RadioAdvanced = new eStreamScannerChannelType("kStreamScannerChannelType_RadioAdvanced");
  public final static eStreamScannerChannelType kStreamScannerChannelType_RadioFM = new eStreamScannerChannelType("kStreamScannerChannelType_RadioFM");
  public final static eStreamScannerChannelType kStreamScannerChannelType_Data = new eStreamScannerChannelType("kStreamScannerChannelType_Data");
  public final static eStreamScannerChannelType kStreamScannerChannelType_MHP = new eStreamScannerChannelType("kStreamScannerChannelType_MHP");
  public final static eStreamScannerChannelType kStreamScannerChannelType_SRM = new eStreamScannerChannelType("kStreamScannerChannelType_SRM");
  public final static eStreamScannerChannelType kStreamScannerChannelType_UserDefined = new eStreamScannerChannelType("kStreamScannerChannelType_UserDefined");
  public final static eStreamScannerChannelType kStreamScannerChannelType_Reserved = new eStreamScannerChannelType("kStreamScannerChannelType_Reserved");
  public final static eStreamScannerChannelType kStreamScannerChannelType_Special = new eStreamScannerChannelType("kStreamScannerChannelType_Special");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Resolves a native int in two steps: an index lookup that succeeds when values line up with
   * positions, then a linear scan. With anchor 0 every valid int hits the index lookup, for
   * example 12 gives Radio. An unmatched value throws IllegalArgumentException rather than
   * returning null.
   */
  public static eStreamScannerChannelType swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + eStreamScannerChannelType.class + " with value " + swigValue);
  }

  /**
   * Used by every constant after the first. It takes the current counter and advances it, so it
   * relies on the constants being built one by one in declaration order.
   */
  private eStreamScannerChannelType(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets an explicit value and moves the counter to follow it, which is how the native anchor
   * seeds the sequence.
   */
  private eStreamScannerChannelType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Alias form: reuses another constant's number and resumes counting after it, so two constants
   * could share a value. swigToEnum would then return the one listed first in swigValues.
   */
  private eStreamScannerChannelType(String swigName, eStreamScannerChannelType swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Lists all twenty-one constants in value order. It is the only table swigToEnum searches, so a
   * constant left out here can never be produced from an int.
   */
  private static eStreamScannerChannelType[] swigValues = { kStreamScannerChannelType_Unknown, kStreamScannerChannelType_TV, kStreamScannerChannelType_TVNVODRef, kStreamScannerChannelType_TVNVODTime, kStreamScannerChannelType_TVAdvanced, kStreamScannerChannelType_TVNVODRefAdvanced, kStreamScannerChannelType_TVNVODTimeAdvanced, kStreamScannerChannelType_TVMobile, kStreamScannerChannelType_HDTV, kStreamScannerChannelType_HDTVAdvanced, kStreamScannerChannelType_HDTVNVODRefAdvanced, kStreamScannerChannelType_HDTVNVODTimeAdvanced, kStreamScannerChannelType_Radio, kStreamScannerChannelType_RadioAdvanced, kStreamScannerChannelType_RadioFM, kStreamScannerChannelType_Data, kStreamScannerChannelType_MHP, kStreamScannerChannelType_SRM, kStreamScannerChannelType_UserDefined, kStreamScannerChannelType_Reserved, kStreamScannerChannelType_Special };
  /**
   * Textual order puts this initializer after the constants, so it runs once they are all built.
   * The constructors see the default zero, and the first constructor overwrites it anyway.
   */
  private static int swigNext = 0;
}
