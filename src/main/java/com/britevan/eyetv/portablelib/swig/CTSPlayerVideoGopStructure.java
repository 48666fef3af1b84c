/*
 * Typesafe enum of video GOP structure kinds, converting between these constants and native int
 * values. Only Unknown's number comes from pglueJNI; the other kinds follow it in declaration
 * order.
 */
package com.britevan.eyetv.portablelib.swig;

public final class CTSPlayerVideoGopStructure {
  public final static CTSPlayerVideoGopStructure kCTSPlayerVideoGopStructure_Unknown = new CTSPlayerVideoGopStructure("kCTSPlayerVideoGopStructure_Unknown", pglueJNI.kCTSPlayerVideoGopStructure_Unknown_get());
  /**
   * With Unknown read from native code as u, the kinds I, IP and IBP become u+1, u+2 and u+3
   * through swigNext. Their order in the source therefore fixes their numbers.
   */
  public final static CTSPlayerVideoGopStructure kCTSPlayerVideoGopStructure_I = new CTSPlayerVideoGopStructure("kCTSPlayerVideoGopStructure_I");
  public final static CTSPlayerVideoGopStructure kCTSPlayerVideoGopStructure_IP = new CTSPlayerVideoGopStructure("kCTSPlayerVideoGopStructure_IP");
  public final static CTSPlayerVideoGopStructure kCTSPlayerVideoGopStructure_IBP = new CTSPlayerVideoGopStructure("kCTSPlayerVideoGopStructure_IBP");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Returns the shared constant, so callers can compare results with ==. An unmatched value, such
   * as one above u+3, throws IllegalArgumentException.
   */
  public static CTSPlayerVideoGopStructure swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + CTSPlayerVideoGopStructure.class + " with value " + swigValue);
  }

  private CTSPlayerVideoGopStructure(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Also resets swigNext, so any name-only constant declared after it continues counting from this
   * value.
   */
  private CTSPlayerVideoGopStructure(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private CTSPlayerVideoGopStructure(String swigName, CTSPlayerVideoGopStructure swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static CTSPlayerVideoGopStructure[] swigValues = { kCTSPlayerVideoGopStructure_Unknown, kCTSPlayerVideoGopStructure_I, kCTSPlayerVideoGopStructure_IP, kCTSPlayerVideoGopStructure_IBP };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
