/*
 * Typesafe enum of four load categories. Each category's number is read from pglueJNI when the
 * class initializes, and the class maps each constant to its native int and back.
 */
package com.britevan.eyetv.portablelib.swig;

public final class CTSPlayerLoadInfo {
  public final static CTSPlayerLoadInfo kCTSPlayerLoadInfo_User = new CTSPlayerLoadInfo("kCTSPlayerLoadInfo_User", pglueJNI.kCTSPlayerLoadInfo_User_get());
  public final static CTSPlayerLoadInfo kCTSPlayerLoadInfo_System = new CTSPlayerLoadInfo("kCTSPlayerLoadInfo_System", pglueJNI.kCTSPlayerLoadInfo_System_get());
  public final static CTSPlayerLoadInfo kCTSPlayerLoadInfo_Idle = new CTSPlayerLoadInfo("kCTSPlayerLoadInfo_Idle", pglueJNI.kCTSPlayerLoadInfo_Idle_get());
  public final static CTSPlayerLoadInfo kCTSPlayerLoadInfo_Nice = new CTSPlayerLoadInfo("kCTSPlayerLoadInfo_Nice", pglueJNI.kCTSPlayerLoadInfo_Nice_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the constant at index swigValue first, which succeeds whenever the native values equal
   * their array positions. For example, with values 0 to 3, swigToEnum(2) returns
   * kCTSPlayerLoadInfo_Idle without a scan. Otherwise it searches every constant and throws
   * IllegalArgumentException if none matches.
   */
  public static CTSPlayerLoadInfo swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + CTSPlayerLoadInfo.class + " with value " + swigValue);
  }

  private CTSPlayerLoadInfo(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private CTSPlayerLoadInfo(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private CTSPlayerLoadInfo(String swigName, CTSPlayerLoadInfo swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Must stay declared after the constants. Static initializers run in textual order, so an
   * earlier position would fill the array with nulls.
   */
  private static CTSPlayerLoadInfo[] swigValues = { kCTSPlayerLoadInfo_User, kCTSPlayerLoadInfo_System, kCTSPlayerLoadInfo_Idle, kCTSPlayerLoadInfo_Nice };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
