/*
 * Typesafe enum of trick-play modes. Only kCTSPlayerTrickPlayMode_None takes its number from
 * native code; the other modes count upward from it, and swigToEnum turns native ints back into
 * these constants.
 */
package com.britevan.eyetv.portablelib.swig;

public final class CTSPlayerTrickPlayMode {
  public final static CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_None = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_None", pglueJNI.kCTSPlayerTrickPlayMode_None_get());
  /**
   * The name-only constructor takes swigNext, which None's constructor set to its value plus one.
   * With None at n, Scrub, Scan, Skip and Invalid get n+1 through n+4, so inserting or reordering
   * constants changes every number after that point.
   */
  public final static CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Scrub = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Scrub");
  public final static CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Scan = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Scan");
  public final static CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Skip = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Skip");
  public final static CTSPlayerTrickPlayMode kCTSPlayerTrickPlayMode_Invalid = new CTSPlayerTrickPlayMode("kCTSPlayerTrickPlayMode_Invalid");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * The index lookup succeeds directly when None is 0. For any other base value it falls through
   * to the linear scan, which throws IllegalArgumentException if nothing matches.
   */
  public static CTSPlayerTrickPlayMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + CTSPlayerTrickPlayMode.class + " with value " + swigValue);
  }

  private CTSPlayerTrickPlayMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private CTSPlayerTrickPlayMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private CTSPlayerTrickPlayMode(String swigName, CTSPlayerTrickPlayMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static CTSPlayerTrickPlayMode[] swigValues = { kCTSPlayerTrickPlayMode_None, kCTSPlayerTrickPlayMode_Scrub, kCTSPlayerTrickPlayMode_Scan, kCTSPlayerTrickPlayMode_Skip, kCTSPlayerTrickPlayMode_Invalid };
  /**
   * This initializer runs after the constants have been built, so resetting swigNext to 0 here
   * does not change their values.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
